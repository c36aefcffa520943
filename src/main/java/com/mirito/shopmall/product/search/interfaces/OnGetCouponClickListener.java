package com.mirito.shopmall.product.search.interfaces;

import android.view.View;

/**
 * @interface OnGetCouponClickListener
 * @package com.mirito.shopmall.product.search.interfaces
 * @describe 领券
 */

public interface OnGetCouponClickListener {

    /**
     * Called with the clicked view when the collect-coupon control is tapped.
     */
    void onGetCouponClick(View view);
}
