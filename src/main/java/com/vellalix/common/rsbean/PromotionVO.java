/*
 * Holds one promotion of the special-offers screen as the server sends it. mTimeState is set by
 * the app, not by the server.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A promotion (activity) of the special-offers screen. Times are "yyyy-MM-dd HH:mm:ss".
 */
public class PromotionVO implements Serializable {
    public String activityId;
    public int promotionType;
    public String name;
    public String startTime;
    public String endTime;
    public boolean showCountdownTime;
    public boolean enjoyUserLevelDiscount;
    public String userLevelName;
    /** Where the promotion stands now (TimeCountDownTextView.ActiveTimeState), worked out by the app. */
    public int mTimeState;

    public String getUserLevelName() {
        // Never null, so callers can join it into text directly.
        return userLevelName == null ? "" : userLevelName;
    }
}
