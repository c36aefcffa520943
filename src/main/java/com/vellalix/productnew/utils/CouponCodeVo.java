/*
 * Being Serializable, it can be put in an Intent or Bundle. Only the fields of its couponCodeType
 * matter; e.g. a type 3 code with limitPurchaseNum 2 gives the special price on 2 units, while 0
 * there sets no limit.
 */
package com.vellalix.productnew.utils;

import java.io.Serializable;

/**
 * A promo code's rule. couponCodeType: 0 full reduce (couponAmount off), 1 discount (price times
 * percent, at most maxDiscountAmount off when that is above 0), 2 gift (giveCount giveUnit),
 * 3 special price (specialPrice per specialPriceUnit, for at most limitPurchaseNum units when that
 * is above 0). joinMode: 0 the threshold counts money, 1 it counts units.
 */
public class CouponCodeVo implements Serializable {
    public int couponCodeType;
    public int joinMode;
    public double couponAmount;
    public double percent;
    public double maxDiscountAmount;
    public int giveCount;
    public String giveUnit;
    public double specialPrice;
    public String specialPriceUnit;
    public int limitPurchaseNum;
}
