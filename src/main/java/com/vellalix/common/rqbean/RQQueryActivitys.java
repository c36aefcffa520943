/*
 * Extends RQBase rather than RQBasePage, so paging is carried in its own currentPage and pageSize
 * fields and no address id is sent.
 */
package com.vellalix.common.rqbean;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBase;

/**
 * One page of the promotions of a type, in the flat form the older endpoint reads.
 */
public class RQQueryActivitys extends RQBase {
    public int activityType;
    public int currentPage;
    public int pageSize;

    public RQQueryActivitys(Context context) {
        super(context);
    }
}
