/*
 * Ties a sku id to a CouponCodeVo rule and its CouponCodeCantUseVo gap; nothing in it assigns the
 * fields, so a plainly constructed instance returns null from all three getters.
 */
package com.vellalix.productnew.model;

import com.vellalix.productnew.utils.CouponCodeCantUseVo;
import com.vellalix.productnew.utils.CouponCodeVo;

/**
 * What the promo-code picker opens with: the sku the code applies to, the code's rule, and how far
 * the order is from the code's threshold.
 */
public class AddPromoCodeParams {
    private String productSkuId;
    private CouponCodeVo couponCodeVo;
    private CouponCodeCantUseVo cantUseVo;

    public String getProductSkuId() {
        return productSkuId;
    }

    public CouponCodeVo getCouponCodeVo() {
        return couponCodeVo;
    }

    public CouponCodeCantUseVo getCantUseVo() {
        return cantUseVo;
    }
}
