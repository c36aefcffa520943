/*
 * Reads the stored user detail and returns its userId as the token; no separate token is read
 * here.
 */
package com.vellalix.commonbusiness.common.tools;

import android.content.Context;

import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.tools.SPStorage;

/**
 * The signed-in session.
 */
public class Util_V1_V2 {

    /**
     * The session token: the signed-in user's id, or null when nobody is signed in.
     */
    public static String getToken(Context context) {
        UserDetailVO user = SPStorage.getUserDetail(context);
        return user != null ? user.userId : null;
    }
}
