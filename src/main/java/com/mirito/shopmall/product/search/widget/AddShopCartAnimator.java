/*
 * Flies a rounded product image from a source view to a cart view along a curve, then makes the
 * cart view grow back to full size. startAddAnimation reads the window positions of the three
 * views it is given. It adds a temporary 40dp image view to the container passed at construction
 * and moves it with a ValueAnimator driven by BezierTypeEvaluator. An AnimatorSet runs that path
 * first and the cart's scale-up after it. When the path ends, the image is removed and the
 * caller's listener is told, before the scale-up plays.
 */
package com.mirito.shopmall.product.search.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.widgets.RoundCornerImageView;
import com.vellalix.common.widgets.addshopartanimator.BezierTypeEvaluator;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.teldalia.webpimgloader.ImageLoader;

/**
 * 添加购物车动画
 */
public class AddShopCartAnimator {


    /**
     * Called once the flying image has reached the cart and been removed; the cart's scale-up
     * starts only after this.
     */
    public interface onAnimationEndListener {
        void onEnd();
    }


    /**
     * Parent that briefly hosts the flying image; its context also supplies the resources and the
     * density used for the dp sizes.
     */
    private ViewGroup container;

    public AddShopCartAnimator(ViewGroup container) {
        this.container = container;
    }

    /**
     * 开始执行动画
     */
    public void startAddAnimation(View sourceView, View endView, View rootView, String imgUrl, onAnimationEndListener listener) {
        int[] startLoc = new int[2]; // 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        int[] endLoc = new int[2];
        int[] rootLoc = new int[2];
        endView.getLocationInWindow(endLoc); // 获取购物车在屏幕的位置
        sourceView.getLocationInWindow(startLoc);
        rootView.getLocationInWindow(rootLoc);
        final PointF startPoint = new PointF();//起点
        final PointF endPoint = new PointF();//终点
        PointF controlPoint = new PointF();//控制点
        startPoint.x = startLoc[0];
        // Only y is shifted by the root view's window top, so the points are relative to the root
        // vertically but stay window-based horizontally; e.g. a source at window y 900 under a
        // root at window y 75 starts at y 825.
        startPoint.y = startLoc[1] - rootLoc[1];
        endPoint.x = endLoc[0];
        endPoint.y = endLoc[1] - rootLoc[1];
        // The control point takes the end's x and the start's y, and is handed to
        // BezierTypeEvaluator, which bends the path between the two points.
        controlPoint.x = endPoint.x;
        controlPoint.y = startPoint.y;

        final Context context = container.getContext();
        // 将动画图标imageview添加到容器布局
        final RoundCornerImageView imageView = new RoundCornerImageView(context);
        // Added before its layout params are touched: addView gives the child default params, so
        // getLayoutParams below is non-null only after this call.
        container.addView(imageView);
        if (StringUtil.isEmpty(imgUrl)) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic2_default));

        } else {
            ImageLoader.getInstance().displayImage(imgUrl, imageView);
        }
        // Corner radius is half of the 40dp side set just below.
        imageView.setCRadius(DisplayUtil.dip2px(context, 20));
        imageView.getLayoutParams().width = DisplayUtil.dip2px(context, 40);
        imageView.getLayoutParams().height = DisplayUtil.dip2px(context, 40);
        imageView.setVisibility(View.VISIBLE);
        // Placed at the start point before the animator runs, so it does not first show at the
        // container's origin.
        imageView.setX(startPoint.x);
        imageView.setY(startPoint.y);
        // 计算位移
        ValueAnimator anim = ValueAnimator.ofObject(new BezierTypeEvaluator(controlPoint), startPoint, endPoint);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {// 绑定监听事件，在动画执行过程中实时修改显示位置。
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 更新当前商品图标位置。
                PointF pointF = (PointF) valueAnimator.getAnimatedValue();
                imageView.setX(pointF.x);
                imageView.setY(pointF.y);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后的操作
                imageView.setVisibility(View.GONE);
                // Removing the image when the path ends keeps each call from leaving a view behind
                // in the container.
                container.removeView(imageView);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // 动画集
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(endView, "scaleX", 0.6f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(endView, "scaleY", 0.6f, 1.0f);
        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();// 组合
        // The cart's two scale animators run together, and only after the path animator has
        // finished.
        set.play(scaleX).with(scaleY).after(anim);// 动画一起执行，而上一个动画执行后才执行
        // setDuration on the set applies to each child, so the path takes 800 ms and the scale-up
        // another 800 ms, 1600 ms in all.
        set.setDuration(800);// 动画时间
        set.start();
    }

}
