/*
 * Scroll listener that a screen attaches to a RecyclerView and feeds through setHeaderCount and
 * setTotalCount. Every onScrolled recomputes both views from the layout manager's visible range,
 * and a runnable posted on the footer hides it later.
 */
package com.vellalix.productnew.interfaces;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * While a list scrolls, the footer shows "last visible / total" and hides 500 ms after the last
 * scroll; the to-top view shows once the first row has left the screen. Header rows are not
 * counted, and either view may be null.
 */
public class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private View toTopView;
    private TextView footerView;
    private int headerCount;
    private int totalCount;

    /**
     * Posted only through footerView and only when it is non-null, so run needs no null check and
     * executes on the UI thread.
     */
    private Runnable hideFooter = new Runnable() {
        @Override
        public void run() {
            footerView.setVisibility(View.GONE);
        }
    };

    public RecyclerViewOnScrollListener(TextView footerView) {
        this(null, footerView);
    }

    public RecyclerViewOnScrollListener(View toTopView, TextView footerView) {
        this.toTopView = toTopView;
        this.footerView = footerView;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /**
     * Until this is set above 0, number is at most 0 and the footer stays hidden.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // GridLayoutManager extends LinearLayoutManager and passes; any other manager leaves both
        // views untouched.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (toTopView != null) {
            toTopView.setVisibility(firstVisible > 0 ? View.VISIBLE : View.GONE);
        }
        if (footerView != null) {
            // E.g. 2 headers, lastVisible 11, total 30: 11-2+1 = 10, shown as 10/30, and min caps
            // trailing footer rows at 30. While only headers show, or lastVisible is -1 for an
            // empty list, number is 0 or less and the footer hides.
            int number = Math.min(lastVisible - headerCount + 1, totalCount);
            if (number > 0) {
                footerView.setText(number + "/" + totalCount);
                footerView.setVisibility(View.VISIBLE);
                // Cancelling the pending hide restarts the 500 ms wait on every scroll event.
                footerView.removeCallbacks(hideFooter);
                footerView.postDelayed(hideFooter, 500);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }
}
