/*
 * Holds the view and context a presenter works with, set by attach and cleared by detachView.
 */
package com.vellalix.common.temporary.mvpbase;

import android.content.Context;

/**
 * A presenter holds its view while the view lives; callbacks that arrive later find mView null.
 */
public class BasePresenter<V> {
    protected V mView;
    protected Context mContext;

    /**
     * Keeps the view and its context; presenters that set more up on attaching override this.
     */
    public void attach(Object view, Context context) {
        // The cast is unchecked, so a view of the wrong type fails only where mView is later used.
        mView = (V) view;
        mContext = context;
    }

    public void detachView() {
        mView = null;
    }
}
