package com.mirito.shopmall.product.search.interfaces;

/**
 * @interface OnRefreshListener
 * @package com.mirito.shopmall.product.search.interfaces
 * @describe 刷新
 */

public interface OnRefreshListener {

    /**
     * Tells the listener whether it should refresh.
     */
    void onRefresh(boolean refresh);
}
