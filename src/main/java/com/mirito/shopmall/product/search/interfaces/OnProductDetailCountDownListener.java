package com.mirito.shopmall.product.search.interfaces;

import com.mirito.shopmall.product.search.view.ProductDetailCountDownView;

/**
 * @interface OnProductDetailCountDownListener
 * @package com.mirito.shopmall.product.search.interfaces
 */

public interface OnProductDetailCountDownListener {

    /**
     * @param countDownView
     * @return void
     * @method: onProductDetailCountDown
     * @description: 倒计时结束
     */
    void onProductDetailCountDown(ProductDetailCountDownView countDownView);
}
