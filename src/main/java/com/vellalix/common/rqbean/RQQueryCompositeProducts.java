/*
 * Also carries its own paging fields on top of RQBase, with no address id; categoryId stays null
 * until set.
 */
package com.vellalix.common.rqbean;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBase;

/**
 * One page of combination promotions, optionally of one category.
 */
public class RQQueryCompositeProducts extends RQBase {
    public String categoryId;
    public int currentPage;
    public int pageSize;

    public RQQueryCompositeProducts(Context context) {
        super(context);
    }
}
