/*
 * Shows or hides a coupon tip bar above a product list and fills its text by comparing the
 * selected amount with coupon tiers. The constructor looks up the bar and its text view once from
 * the activity. Each call to updateCouponTips then sets the bar's visibility and message from the
 * search data and the coupon list held by CouponsLoadPresenter. The text logic treats that list as
 * ordered by ascending threshold: the first entry is the lowest tier and the last is the highest.
 */
package com.mirito.shopmall.product.search.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalix.common.rsbean.CouponVO;
import com.vellalix.common.rsbean.SearchProductsDatas;
import com.vellalix.coupons.CouponsLoadPresenter;
import com.mirito.shopmall.product.search.R;
import com.lantarix.util.Tools;

import java.math.BigDecimal;
import java.util.List;

public class ProductListCouponTipsLayout {

    private Activity activity;
    private TextView couponTipsText;
    private ViewGroup layoutCouponTips;

    public ProductListCouponTipsLayout(Activity activity) {
        this.activity = activity;
        layoutCouponTips = (ViewGroup) activity.findViewById(R.id.layout_coupon_tips);
        couponTipsText = (TextView) activity.findViewById(R.id.tv_coupon_layout);
    }

    /**
     * searchDatas must not be null. The tips are hidden when isCoupon is false, when mMoreType
     * is 3, or when the coupon list is null or empty.
     */
    public void updateCouponTips(SearchProductsDatas searchDatas) {
        if (!searchDatas.isCoupon) {
            layoutCouponTips.setVisibility(View.GONE);
        } else if (searchDatas.mMoreType == SearchProductsDatas.MoreType.可使用优惠券.type) {
            layoutCouponTips.setVisibility(View.GONE);
        } else {
            // A null or empty result falls through to the branch that hides the bar, so an empty
            // coupon list never shows stale text.
            List<CouponVO> couponList = CouponsLoadPresenter.getInstance().loadCouponList(activity);
            if (couponList != null && !couponList.isEmpty()) {
                layoutCouponTips.setVisibility(View.VISIBLE);

                // The first entry is taken as the lowest tier, which decides whether any tier has
                // been reached yet.
                CouponVO smallCoupon = couponList.get(0);
                // Below the lowest tier, the tip shows that tier and the shortfall. For example, a
                // 100-off-10 tier with 60 selected reports 40 still needed.
                if (searchDatas.mCurrentSelectAmount < smallCoupon.useOrderAmountFrom) {
                    couponTipsText.setText(
                            "购买自营商品，用券可享满" + Tools.formatDouble(smallCoupon.useOrderAmountFrom) + "减" + Tools.formatDouble(smallCoupon.amount) +
                                    "，还差" + Tools.formatDouble(smallCoupon.useOrderAmountFrom - searchDatas.mCurrentSelectAmount) + "元");
                } else {
                    // The last entry is taken as the highest tier, so once it is reached no
                    // further tier is offered.
                    CouponVO maxCoupon = couponList.get(couponList.size() - 1);
                    if (searchDatas.mCurrentSelectAmount >= maxCoupon.useOrderAmountFrom) {
                        couponTipsText.setText("已享满" + Tools.formatDouble(maxCoupon.useOrderAmountFrom) + "减" + Tools.formatDouble(maxCoupon.amount));
                    } else {
                        // Find the next coupon tier not yet reached; the previous tier is the one already reached
                        for (int i = 0; i < couponList.size(); i++) {
                            CouponVO coupon = couponList.get(i);
                            double couponUseOrderAmountFrom = coupon.useOrderAmountFrom;
                            double couponAmount = coupon.amount;
                            // This matches the first tier whose threshold is above the selected
                            // amount. The amount is at least the first threshold here, so in an
                            // ascending list a match happens only at i of 1 or more, and i - 1
                            // names the tier already reached.
                            if (searchDatas.mCurrentSelectAmount < couponUseOrderAmountFrom) {
                                CouponVO couponLast = couponList.get(i - 1);
                                double lastCouponUseOrderAmountFrom = couponLast.useOrderAmountFrom;
                                double lastCouponAmount = couponLast.amount;

                                BigDecimal nextThreshold = BigDecimal.valueOf(couponUseOrderAmountFrom);
                                BigDecimal selectedAmount = BigDecimal.valueOf(searchDatas.mCurrentSelectAmount);
                                // BigDecimal.valueOf works from each double's decimal string, so a
                                // difference such as 200 minus 150.1 comes out as 49.9 rather than
                                // carrying binary rounding noise.
                                double offSet = nextThreshold.subtract(selectedAmount).doubleValue();

                                // With tiers 100/10, 200/25 and 300/40 and 150 selected, this
                                // reports 100-off-10 as reached, 50 more to buy, and 200-off-25 as
                                // the next tier.
                                couponTipsText.setText("已享满" + Tools.formatDouble(lastCouponUseOrderAmountFrom) + "减" + Tools.formatDouble(lastCouponAmount) + "，再购" + Tools.formatDouble(offSet) + "元，立享满" + Tools.formatDouble(couponUseOrderAmountFrom) + "减" + Tools.formatDouble(couponAmount));
                                // Only the nearest unreached tier is reported, so the loop stops
                                // at the first match.
                                break;
                            }
                        }
                    }
                }
            } else {
                layoutCouponTips.setVisibility(View.GONE);
            }
        }
    }

    public boolean isCouponTipsVisible() {
        // The null check covers a layout that lacks the tips view, in which case the bar counts as
        // not visible.
        return layoutCouponTips != null && layoutCouponTips.getVisibility() == View.VISIBLE;
    }

}
