/*
 * Holds only the listener type that AddShopCartAnimatorUtils calls with the added number once its
 * animation ends.
 */
package com.vellalix.common.widgets.addshopartanimator;

/**
 * The fly-to-cart animation of product lists; see {@link AddShopCartAnimatorUtils}.
 */
public class AddShopCartAnimator {

    /**
     * Hears when the picture has reached the cart, with the number that was added.
     */
    public interface onAnimationEndListener {
        void updateShopCartNumber(int number);
    }
}
