/*
 * Overrides onScrolled to watch for the last adapter item coming into view while the list scrolls
 * toward its end, and fires the listener at most once for each setCanLoadMore(true). canLoadMore
 * starts false, so nothing loads until the screen enables it; pageSize starts at 0, so without
 * setPageSize every list length passes the size check.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * A list that asks for the next page when it is scrolled to its last item. It asks once, and
 * only while more can be loaded and the list holds at least a page; the screen allows the next
 * ask with setCanLoadMore(true) once the page has come.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private int pageSize;
    private boolean canLoadMore;
    private OnLastLoadMoreListener lastLoadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setOnLastLoadMoreListener(OnLastLoadMoreListener listener) {
        this.lastLoadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager manager = getLayoutManager();
        // dy <= 0 skips upward scrolls and calls with no movement, so a list that only fits on
        // screen does not load. A list shorter than a page, such as 7 items with a page size of
        // 10, is taken as complete and never asks.
        if (!canLoadMore || lastLoadMoreListener == null || dy <= 0 || manager == null
                || manager.getItemCount() < pageSize) {
            return;
        }
        if (lastVisiblePosition(manager) >= manager.getItemCount() - 1) {
            // The flag is cleared before the listener runs, so scroll events that arrive while the
            // page loads cannot ask again.
            canLoadMore = false;
            lastLoadMoreListener.onLastLoadMore();
        }
    }

    private int lastVisiblePosition(LayoutManager manager) {
        // Grid managers also come here, as LinearLayoutManager subclasses; the position is the
        // last visible one, not the last completely visible one, so a partly shown last item is
        // enough.
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // Each staggered column reports its own last visible position and the largest is kept;
            // passing null makes the manager create the array.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // For other managers this is the adapter position of the last attached child, or -1 when
        // no child is attached.
        return manager.getChildCount() > 0 ? getChildAdapterPosition(manager.getChildAt(manager.getChildCount() - 1)) : -1;
    }

    public interface OnLastLoadMoreListener {
        void onLastLoadMore();
    }
}
