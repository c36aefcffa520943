package com.mirito.shopmall.product.search.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * @interface OnProductImageClickListener
 * @package com.mirito.shopmall.product.search.interfaces
 */

public interface OnProductImageClickListener {

    /**
     * @param productSkuVO
     * @param view
     * @return void
     * @method: onProductImageClick
     * @description: 点击监听
     */
    void onProductImageClick(ProductSkuVO productSkuVO, View view);
}
