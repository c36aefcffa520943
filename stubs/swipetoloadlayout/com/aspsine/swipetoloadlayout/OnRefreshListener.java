/*
 * Stand-in for the refresh listener of com.aspsine:swipetoloadlayout (not served by any
 * registry this build can reach): called when the user pulls the list down to refresh.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
