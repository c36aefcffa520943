/*
 * Static helpers that screens call directly: a sign-in check against the area's settings, a toast
 * asking guests to sign in, and a jump back to the launch screen. None of them keeps state; each
 * reads what it needs from the Context passed in.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.content.Intent;

import com.alvovo.tools.utils.ToastUtils;
import com.alvovo.vellalix.R;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;

/**
 * Checks and moves shared by the app's screens.
 */
public class Util_V2 {

    /**
     * True when the area's settings allow picking goods up in person and the user is signed in
     * (guests and users not signed in cannot).
     */
    public static boolean canSelfPick(Context context, BatchSettingVO setting) {
        // The login type is read before the null check, and it must differ from both the 游客 and
        // the 未登录 values; a null setting returns false whatever the login type is.
        int loginType = SPStorage.getLoginType(context);
        return setting != null && setting.enableSelfPick
                && loginType != ApiConstants.LoginType.游客.loginType
                && loginType != ApiConstants.LoginType.未登录.loginType;
    }

    /**
     * Sends a guest back to sign in. Sign-in belongs to the app shell, which this bundle runs
     * without, so the guest is told to sign in first.
     */
    public static void touristsBackLogin(Context context) {
        ToastUtils.show(context, R.string.util_v2_login_first);
    }

    /**
     * Goes back to the app's first screen, closing the screens above it.
     */
    public static void toHomePage(Context context) {
        // The launch intent of the app's own package is used, so the first screen is whichever
        // activity the manifest launches; a null intent makes this call do nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a Context that is not an activity start it; CLEAR_TOP removes the
            // activities above the launch screen when it is already in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
