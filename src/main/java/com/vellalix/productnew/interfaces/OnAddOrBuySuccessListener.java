/*
 * Utils.addShopCartOrBuyNow calls success once the shop-cart route answers.
 */
package com.vellalix.productnew.interfaces;

/**
 * Told when an add-to-cart or buy-now has gone through; isSingleAdd is true for one product.
 */
public interface OnAddOrBuySuccessListener {
    void success(boolean isSingleAdd);
}
