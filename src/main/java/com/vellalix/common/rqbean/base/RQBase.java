/*
 * The constructor reads the stored user once. Without a stored user all three fields stay null,
 * and later changes to the stored user do not reach a request that already exists.
 */
package com.vellalix.common.rqbean.base;

import android.content.Context;

import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.tools.SPStorage;

/**
 * The fields every request carries: who asks, from which city, and which category system the
 * user's shop uses.
 */
public class RQBase {
    public String userId;
    public String cityId;
    public Integer categoryClass;

    public RQBase(Context context) {
        UserDetailVO user = SPStorage.getUserDetail(context);
        if (user != null) {
            userId = user.userId;
            cityId = user.getCityId();
            categoryClass = user.categoryClass;
        }
    }
}
