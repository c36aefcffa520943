/*
 * Plain data with no logic. Its type, id, name, dates and member-discount flag match the promotion
 * fields that ProductDetail's Builder takes.
 */
package com.vellalix.common.rsbean;

/**
 * A limited-time promotion. Dates are "yyyy-MM-dd HH:mm:ss"; state is ApiConstants.PublishState.
 */
public class EventDetail {
    public int promotionType;
    public String activityId;
    public String name;
    public int state;
    public boolean showCountdownTime;
    public String beginDate;
    public String endDate;
    public boolean enjoyUserLevelDiscount;
}
