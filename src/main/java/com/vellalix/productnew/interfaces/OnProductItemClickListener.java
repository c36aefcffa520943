/*
 * Told when a product row is tapped, with its sku and view.
 */
package com.vellalix.productnew.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.ProductSkuVO;

public interface OnProductItemClickListener {
    void onProductItemClick(ProductSkuVO sku, View view);
}
