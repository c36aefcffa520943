/*
 * Manages a product screen's floating back-to-top button and floating cart button with its count
 * badge. startAddAnimation flies a product image from the tapped button to the cart icon inside
 * the parent layout. When the animation ends, onEnd runs and refreshes the badge from the local
 * cart database. The constructor calls onEnd once so that the badge is correct before any
 * animation runs.
 */
package com.mirito.shopmall.product.search.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.OnMoveViewTouchListener;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.ToTopImageView;
import com.mirito.shopmall.product.search.R;
import com.mirito.shopmall.product.search.ui.ProductDetailActivity;
import com.mirito.shopmall.product.search.widget.AddShopCartAnimator;
import com.mirito.ydatabase.YDatabase;

public class ShopCartAndToTopView implements AddShopCartAnimator.onAnimationEndListener {

    private Context context;
    private ViewGroup parentLayout;
    private ViewGroup swipeTarget;
    private ToTopImageView toTopButton;
    private RelativeLayout floatingCartLayout;
    private ImageView floatingCartIcon;
    /**
     * Public, so that callers can reach the badge text directly.
     */
    public TextView cartNumberText;
    private AddShopCartAnimator cartAnimator;

    public ShopCartAndToTopView(Activity activity) {
        this.context = activity;
        parentLayout = (ViewGroup) activity.findViewById(R.id.layout_parent);
        swipeTarget = (ViewGroup) activity.findViewById(R.id.swipe_target);
        toTopButton = (ToTopImageView) activity.findViewById(R.id.iv_return_top);
        floatingCartLayout = (RelativeLayout) activity.findViewById(R.id.layout_floating_to_shop_cart);
        floatingCartIcon = (ImageView) activity.findViewById(R.id.iv_floating_shop_cart);
        cartNumberText = (TextView) activity.findViewById(R.id.tv_floating_shop_cart_number);

        cartAnimator = new AddShopCartAnimator(parentLayout);
        // Fills in the badge at creation using the same logic that runs after each add animation.
        onEnd();
    }

    public void bindClickListeners(ProductDetailActivity activity) {
        // The back-to-top button can be dragged up to 102 dp, with a 44 dp minimum height, while
        // taps still reach the activity's click handler.
        int maxMoveDistance = (int) DisplayUtil.dp2px(102);
        OnMoveViewTouchListener onMoveViewTouchListener = new OnMoveViewTouchListener(context, maxMoveDistance);
        onMoveViewTouchListener.setMinHeight((int) DisplayUtil.dp2px(44));
        toTopButton.setOnTouchListener(onMoveViewTouchListener);
        toTopButton.setOnClickListener(activity);
        floatingCartLayout.setOnClickListener(activity);
    }

    public void updateLoginIcon(int loginType) {
        // Only guests get the tourist-login icon; for other login types the icon is left
        // unchanged.
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            floatingCartIcon.setImageResource(R.drawable.ic_floating_tourists_login);
        }
    }

    public void startAddAnimation(String imgUrl, View buttonView) {
        // Passing this as the end listener makes onEnd run once the animation finishes.
        cartAnimator.startAddAnimation(buttonView, floatingCartIcon, swipeTarget, imgUrl, this);
    }

    public void setToTopVisible(boolean isVisible) {
        toTopButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // Refreshes the cart badge count for logged-in users
    @Override
    public void onEnd() {
        int loginType = SPStorage.getLoginType(context);
        // For users who are not logged in or are guests, the badge is left exactly as it was.
        if (loginType == ApiConstants.LoginType.未登录.loginType || loginType == ApiConstants.LoginType.游客.loginType) {
        } else {
            YDatabase db = YDatabase.getInstance();
            int cartCount = db.getCartCount("");
            String count;
            // Counts above 99 are capped in the text. For example, 150 shows as 99+ and 42 shows
            // as 42.
            if (cartCount > 99) {
                count = "99+";
            } else {
                count = String.valueOf(cartCount);
            }
            if (cartNumberText != null) {
                // A count of 0 hides the badge, although its text is still set to 0.
                cartNumberText.setVisibility(cartCount > 0 ? View.VISIBLE : View.GONE);
                cartNumberText.setText(count);
            }
        }
    }
}
