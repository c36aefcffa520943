package com.mirito.shopmall.product.search.interfaces;

import android.view.View;

/**
 * @interface OnBackSaleClickListener
 * @package com.mirito.shopmall.product.search.interfaces
 * @describe 返售
 */

public interface OnBackSaleClickListener {

    /**
     * Called with the clicked view when the resale control is tapped.
     */
    void onBackSaleClick(View view);
}
