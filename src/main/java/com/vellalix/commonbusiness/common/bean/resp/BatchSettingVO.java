/*
 * A plain holder of server settings. ProductDisplay adds checks that decide which of its four
 * texts a price block shows.
 */
package com.vellalix.commonbusiness.common.bean.resp;

/**
 * The app's settings from the server.
 */
public class BatchSettingVO {
    public ProductDisplay productDisplay;
    /**
     * Whether goods may be picked up in person in this area.
     */
    public boolean enableSelfPick;
    /**
     * The shop-wide full-reduce notice, e.g. "全场满300减20".
     */
    public String fullReduceDesc;

    /**
     * The bonus and coupon texts a product's price block shows; an empty text is not shown.
     */
    public static class ProductDisplay {
        /**
         * Paired texts: one for when bonuses or coupons can be used, and one for when they cannot.
         */
        public String displayAvailableBonusInfo;
        public String unDisplayAvailableBonus;
        public String displayUseCouponInfo;
        public String unDisplayUseCouponInfo;

        /**
         * Each show check is false for both null and "", so a missing text and an empty one are
         * hidden the same way.
         */
        public boolean showDisplayAvailableBonus() {
            return !isEmpty(displayAvailableBonusInfo);
        }

        public boolean showDisplayUnAvailableBonus() {
            return !isEmpty(unDisplayAvailableBonus);
        }

        public boolean showDisplayUseCoupon() {
            return !isEmpty(displayUseCouponInfo);
        }

        public boolean showDisplayNotUseCoupon() {
            return !isEmpty(unDisplayUseCouponInfo);
        }

        private static boolean isEmpty(String text) {
            return text == null || text.isEmpty();
        }
    }
}
