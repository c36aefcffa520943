/*
 * A one-field request body; promotionType is 0 until set.
 */
package com.vellalix.common.rqbean;

/**
 * The promotion type whose promotions are listed.
 */
public class PromotionList {
    public int promotionType;
}
