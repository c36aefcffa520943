package com.vellalix.common.rqbean.base;

import android.content.Context;

import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.tools.SPStorage;

/**
 * The fields every request carries: who asks, and from which city.
 */
public class RQBase {
    public String userId;
    public String cityId;

    public RQBase(Context context) {
        UserDetailVO user = SPStorage.getUserDetail(context);
        if (user != null) {
            userId = user.userId;
            cityId = user.getCityId();
        }
    }
}
