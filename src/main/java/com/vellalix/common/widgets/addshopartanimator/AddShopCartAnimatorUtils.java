/*
 * Hands the animation to the search module's AddShopCartAnimator over the decor view, and adapts
 * that animator's end callback to this package's listener.
 */
package com.vellalix.common.widgets.addshopartanimator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flies a product's picture from the tapped view of a list to the cart button, over the
 * window's decor view, then tells the listener how many were added.
 */
public class AddShopCartAnimatorUtils {

    public void startAddShopCartAnimator(View sourceView, RecyclerView list, String imgUrl, final int number,
                                         final AddShopCartAnimator.onAnimationEndListener listener,
                                         ViewGroup decorView, View cartView) {
        // A new animator is created on every call, and none is kept between calls.
        new com.mirito.shopmall.product.search.widget.AddShopCartAnimator(decorView)
                .startAddAnimation(sourceView, cartView, decorView, imgUrl,
                        new com.mirito.shopmall.product.search.widget.AddShopCartAnimator.onAnimationEndListener() {
                            @Override
                            public void onEnd() {
                                if (listener != null) {
                                    // number is captured when the animation starts and passed
                                    // unchanged when it ends; with a null listener the animation
                                    // simply runs.
                                    listener.updateShopCartNumber(number);
                                }
                            }
                        });
    }
}
