/*
 * Stand-in for the load-more listener of com.aspsine:swipetoloadlayout (not served by any
 * registry this build can reach): called when the user pulls the list up past its end.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
