package com.mirito.shopmall.product.search.interfaces;

/**
 * @interface OnRefreshListener
 * @package com.mirito.shopmall.product.search.interfaces
 * @describe 刷新
 */

public interface OnRefreshListener {

    /**
     * Asks the listener to refresh, passing the caller's isHotLine flag through.
     */
    void onRefresh(boolean isHotLine);
}
