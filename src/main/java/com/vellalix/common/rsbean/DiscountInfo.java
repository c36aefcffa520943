/*
 * ProductDetail.setProductPromotionInfo falls back to this id, name and start time when a sku has
 * no activityVO.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * The promotion a listed sku takes part in.
 */
public class DiscountInfo implements Serializable {
    public int attendPromotionType;
    public String attendPromotionId;
    public String attendPromotionName;
    /** Start of the promotion, in epoch milliseconds. */
    public long attendPromotionStartTime;
}
