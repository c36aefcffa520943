/*
 * A list payload on top of RQBase's user fields; the list is kept exactly as passed, null
 * included.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

import java.util.List;

/**
 * A request with a list of values under {@code datas}.
 */
public class RQDatas<T> extends RQBase {
    public List<T> datas;

    public RQDatas(Context context, List<T> datas) {
        super(context);
        this.datas = datas;
    }
}
