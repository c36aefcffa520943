/*
 * Told when a recommended sku's add-to-cart control is tapped.
 */
package com.vellalix.productnew.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.ProductSkuVO;

public interface OnRecommendAddShopCartClickListener {
    void onRecommendAddShopCartClick(View v, ProductSkuVO sku);
}
