/*
 * Same shape as RQDataPage but without paging: the one-argument constructor leaves data null, and
 * the other sets it.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

/**
 * A request with one value of its own under {@code data}.
 */
public class RequestParams<T> extends RQBase {
    public T data;

    public RequestParams(Context context) {
        super(context);
    }

    public RequestParams(Context context, T data) {
        super(context);
        this.data = data;
    }
}
