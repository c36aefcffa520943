/*
 * Builds on RQBase, so the stored user's id, city and category class are filled in when the
 * request is constructed.
 */
package com.vellalix.common.rqbean;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBase;

/**
 * Asks for a limited-time promotion by its id, given in {@code data}.
 */
public class RQEventDetail extends RQBase {
    public String data;

    public RQEventDetail(Context context) {
        super(context);
    }
}
