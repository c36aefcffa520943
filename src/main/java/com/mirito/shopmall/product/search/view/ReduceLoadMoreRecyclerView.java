/*
 * Extends LoadMoreRecyclerView so that each scroll offset change is also passed, with both the new
 * and old positions, to one optional listener set by the caller.
 */
package com.mirito.shopmall.product.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.vellalix.common.widgets.LoadMoreRecyclerView;

public class ReduceLoadMoreRecyclerView extends LoadMoreRecyclerView {

	public ReduceLoadMoreRecyclerView(Context context) {
		super(context);
	}

	public ReduceLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ReduceLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Stays null until setScrollViewListener is called; a later call replaces the earlier
	 * listener.
	 */
	private ScrollViewListener scrollViewListener = null;

	public interface ScrollViewListener {
		void onScrollChanged(ReduceLoadMoreRecyclerView scrollView, int x, int y, int oldx, int oldy);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass handles the scroll first, and only then is the listener called with the
		// same four offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

}
