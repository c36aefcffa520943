/*
 * Animates a 40dp image flying along a quadratic Bézier curve inside a given overlay layout. It
 * starts at the centre of a source view and ends near the top-left of a destination image.
 * playFlyAnimation adds the image to the layout and converts the window coordinates of all three
 * views into layout offsets. It then builds the path and drives the image's translation with a 750
 * ms linear animator over the path length. When the animation ends, the optional listener is
 * notified and the image is removed again.
 */
package com.mirito.shopmall.product.search.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.vellalix.common.tools.DisplayUtil;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.product.search.R;
import com.teldalia.webpimgloader.ImageLoader;

/**
 * 加入购物车的动画
 */
public class AnimationProductDetailAddShopCartView {
    /**
     * Scratch buffer shared by every frame of every flight from this object. Each update writes it
     * and reads it back within one call, so no value is carried between frames.
     */
    private float[] position = new float[2];
    /**
     * Optional callback. It stays null until setStateListener is called, and end-of-flight
     * notification is then skipped.
     */
    private onAnimationStateListener stateListener;

    public void setStateListener(onAnimationStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void playFlyAnimation(Context context, final ViewGroup animationLayout, String flyImageUrl, final View srcView, final ImageView destView) {
        final ImageView flyImageView = new ImageView(context);
        if (StringUtil.isEmpty(flyImageUrl)) {
            // Without an image URL the flying image falls back to the bundled default drawable.
            flyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic2_default));
        } else {
            ImageLoader.getInstance().displayImage(flyImageUrl, flyImageView);
        }

        // The flying image is a 40dp square, converted to pixels for the current density.
        ViewGroup.LayoutParams flyImageParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(context, 40), DisplayUtil.dip2px(context, 40));
        animationLayout.addView(flyImageView, flyImageParams);

        // Subtracting the overlay's own window location turns each view's window position into an
        // offset from the overlay's top-left corner.
        int[] parentLocation = new int[2];
        animationLayout.getLocationInWindow(parentLocation);

        int[] srcLocation = new int[2];
        srcView.getLocationInWindow(srcLocation);

        int[] destLocation = new int[2];
        destView.getLocationInWindow(destLocation);

        // The start point is the source view's centre; width and height are halved with integer
        // division. For example, a source at window (300, 800) with size 100×60 inside an overlay
        // at (0, 100) starts at (350, 730).
        float fromX = srcLocation[0] - parentLocation[0] + srcView.getWidth() / 2;
        float fromY = srcLocation[1] - parentLocation[1] + srcView.getHeight() / 2;
        // The end point is a fifth of the way across the destination's top edge. For a destination
        // 50px wide, that is 10px right of its left edge.
        float toX = destLocation[0] - parentLocation[0] + destView.getWidth() / 5;
        float toY = destLocation[1] - parentLocation[1];

        Path path = new Path();
        path.moveTo(fromX, fromY);
        //控制点：横坐标取两点的中点，纵坐标取起点
        float controlX = (fromX + toX) / 2;
        // Putting the control point at the start height makes the curve leave the source
        // horizontally before bending toward the target.
        float controlY = fromY;
        path.quadTo(controlX, controlY, toX, toY);

        // Each flight keeps its own path, so a second flight started meanwhile does not move this one.
        final PathMeasure pathMeasure = new PathMeasure(path, false);

        //贝塞尔曲线中间过程的点坐标
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        // The animated value runs from 0 to the path length, so it is a distance along the curve.
        // With a linear interpolator, the image moves at constant speed over the 750 ms.
        valueAnimator.setDuration(750);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // getPosTan writes the x and y at that distance into position. The tangent
                // argument is null because only the location is used.
                pathMeasure.getPosTan(value, position, null);
                flyImageView.setTranslationX(position[0]);
                flyImageView.setTranslationY(position[1]);
            }
        });

        // The end listener is attached after start(), and its end callback is the only one with
        // work to do.
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is told before the image is detached from the overlay.
                if (stateListener != null) {
                    stateListener.onAnimationFinished();
                }
                // Removing the image stops repeated flights from piling up finished images in the
                // overlay.
                animationLayout.removeView(flyImageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Single callback fired when a flight's animator ends.
     */
    public interface onAnimationStateListener {
        void onAnimationFinished();
    }
}
