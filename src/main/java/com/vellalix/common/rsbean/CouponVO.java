/*
 * Two plain amounts with no checks; both are 0 until set.
 */
package com.vellalix.common.rsbean;

/**
 * A coupon of the user: it takes {@code amount} off an order of at least {@code useOrderAmountFrom}.
 */
public class CouponVO {
    public double useOrderAmountFrom;
    public double amount;
}
