/*
 * A read-only holder: no constructor or setter fills the fields, so an instance built with new
 * reports 0 for all three getters.
 */
package com.vellalix.productnew.model;

/**
 * What the coupon product picker opens with: the coupon's threshold (fullPrice) and amount off
 * (reducePrice), and how much the order still lacks (shortPrice).
 */
public class AddCouponProductParams {
    private double fullPrice;
    private double reducePrice;
    private double shortPrice;

    public double getFullPrice() {
        return fullPrice;
    }

    public double getReducePrice() {
        return reducePrice;
    }

    public double getShortPrice() {
        return shortPrice;
    }
}
