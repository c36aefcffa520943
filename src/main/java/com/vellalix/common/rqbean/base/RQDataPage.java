/*
 * Generic over the payload type. The three-argument constructor leaves data null to be set later,
 * while the other sets it along with the paging.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

/**
 * A page request with one value of its own under {@code data}.
 */
public class RQDataPage<T> extends RQBasePage {
    public T data;

    public RQDataPage(Context context, int pageSize, int currentPage) {
        super(context, pageSize, currentPage);
    }

    public RQDataPage(Context context, int pageSize, int currentPage, T data) {
        super(context, pageSize, currentPage);
        this.data = data;
    }
}
