/*
 * Being Serializable, it can be put in an Intent or Bundle; the amount pair or the count pair
 * applies as the code's joinMode says.
 */
package com.vellalix.productnew.utils;

import java.io.Serializable;

/**
 * How far an order is from a promo code's threshold: what counts already (money or units) and
 * what is still missing. current plus less is the threshold.
 */
public class CouponCodeCantUseVo implements Serializable {
    public double currentAmount;
    public double lessAmount;
    public int currentCount;
    public int lessCount;
}
