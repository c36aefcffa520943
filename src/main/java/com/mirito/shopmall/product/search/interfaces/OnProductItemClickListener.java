package com.mirito.shopmall.product.search.interfaces;

import android.view.View;

import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * @interface OnProductItemClickListener
 * @package com.mirito.shopmall.product.search.interfaces
 */

public interface OnProductItemClickListener {

    /**
     * @param productSkuVO
     * @param view
     * @return void
     * @method: onProductItemClick
     * @description: 点击监听
     */
    void onProductItemClick(ProductSkuVO productSkuVO, View view);
}
