/*
 * The constructor sets paging and address through RQBasePage and then the coupon template. The
 * template can still be reassigned later, since the field is public.
 */
package com.vellalix.common.rqbean;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBasePage;

/**
 * One page of the products a coupon template can be used on.
 */
public class RQQueryUseCouponProducts extends RQBasePage {
    public String couponTemplateId;

    public RQQueryUseCouponProducts(Context context, int pageSize, int currentPage, String couponTemplateId) {
        super(context, pageSize, currentPage);
        this.couponTemplateId = couponTemplateId;
    }
}
