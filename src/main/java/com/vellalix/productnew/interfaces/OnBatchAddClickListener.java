/*
 * A single-method callback; the listener reads the new count from the sku, not from an argument.
 */
package com.vellalix.productnew.interfaces;

import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * Told when a row's quantity stepper changes; sku.mCurrentNumber already holds the new count.
 */
public interface OnBatchAddClickListener {
    void onMinusOrPlusPrice(ProductSkuVO sku);
}
