/*
 * A request body pairing a sku id with its promotion id; both start null.
 */
package com.vellalix.common.rqbean;

/**
 * A sku inside a limited-time promotion.
 */
public class Timelimit {
    public String productSkuId;
    public String promotionId;
}
