package com.vellalix.common.temporary.mvpbase;

import android.content.Context;

/**
 * A presenter holds its view while the view lives; callbacks that arrive later find mView null.
 */
public class BasePresenter<V> {
    protected V mView;
    protected Context mContext;

    public void attachView(V view, Context context) {
        mView = view;
        mContext = context;
    }

    public void detachView() {
        mView = null;
    }
}
