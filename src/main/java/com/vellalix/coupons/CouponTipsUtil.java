/*
 * Builds tip strings from coupon thresholds. The cart tip compares the cart subtotal against
 * coupon thresholds in ascending order. The product-list tip compares a selected amount against
 * one coupon's minimum.
 */
package com.vellalix.coupons;

import android.app.Activity;

import com.alvovo.tools.utils.StringUtil;
import com.lantarix.util.Tools;
import com.mirito.ydatabase.YDatabase;
import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.SearchProductsDatas;

import java.util.List;

/**
 * Tips that tell how far an amount is from a coupon's threshold.
 */
public class CouponTipsUtil {

    /**
     * The tip for the signed-in user's cart subtotal against the coupons (the loaded usable
     * coupons when null, which are sorted by threshold): how much more buys the next coupon, or
     * that the highest one is reached; "" without coupons.
     */
    public static String getCouponTips(Activity activity, List<CouponVO> coupons) {
        if (coupons == null) {
            // The loader returns whatever it holds so far, so an early call may get null and
            // return "" while the list is still loading.
            coupons = CouponsLoadPresenter.getInstance().loadCouponList(activity);
        }
        if (coupons == null || coupons.isEmpty()) {
            return "";
        }
        // Element 0 of the cart total array is parsed as the subtotal.
        double subtotal = Double.parseDouble(YDatabase.getInstance().getShopCartTotal(null)[0]);
        for (CouponVO coupon : coupons) {
            // The first threshold not yet reached wins, which relies on ascending order: e.g. a
            // subtotal of 80 against thresholds 50, 100 and 200 names the 100 coupon with a gap of
            // 20.
            if (subtotal < coupon.useOrderAmountFrom) {
                return "再买" + StringUtil.getCurrencySymbol() + Tools.formatDouble(coupon.useOrderAmountFrom - subtotal)
                        + "可用满" + Tools.formatDouble(coupon.useOrderAmountFrom) + "减" + Tools.formatDouble(coupon.amount) + "优惠券";
            }
        }
        // This line is reached only when every threshold is met, so it names the last coupon,
        // which is the highest in ascending order.
        CouponVO top = coupons.get(coupons.size() - 1);
        return "已满足满" + Tools.formatDouble(top.useOrderAmountFrom) + "减" + Tools.formatDouble(top.amount) + "优惠券的使用条件";
    }

    /**
     * The tip on the coupon's product list: the coupon takes amount off an order of mMinOrderMoney,
     * and selected is what the chosen usable products cost.
     */
    public static String getCouponUseableProductTips(SearchProductsDatas datas, double selected) {
        String coupon = "满" + Tools.formatDouble(datas.mMinOrderMoney) + "减" + Tools.formatDouble(datas.amount);
        // E.g. a minimum of 99 with 60 selected leaves 39 to go; exactly 99 already counts as met.
        if (selected < datas.mMinOrderMoney) {
            return "还差" + StringUtil.getCurrencySymbol() + Tools.formatDouble(datas.mMinOrderMoney - selected) + "可使用" + coupon + "优惠券";
        }
        return "已满足" + coupon + "优惠券的使用条件";
    }
}
