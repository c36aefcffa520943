/*
 * Carries the state of a purchase that the member-level notice paused, filled step by step through
 * the nested Builder and then handed on whole. Every field is public and mutable, so whoever
 * receives the object can read or change it directly. The builder only offers a chained way to
 * fill the fields before the hand-off.
 */
package com.vellalix.common.dialog.model;

import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * A purchase held back by the member-level notice, carried to the listener that goes on with it
 * when the user chooses to buy anyway.
 */
public class UserLevelCallBack {
    public boolean enjoyUserLevelDiscount;
    public String promotionId;
    public int promotionType;
    public int promotionState;
    public ProductSkuVO skuVO;
    public int productType;
    public int whereTogoType;
    public String eventLabel;
    public String beginDate;
    public String endDate;

    /**
     * Fills one instance that exists from the start; each setter writes straight into it and
     * returns the same builder for chaining.
     */
    public static class Builder {
        private final UserLevelCallBack callBack = new UserLevelCallBack();

        public Builder enjoyUserLevelDiscount(boolean enjoyUserLevelDiscount) {
            callBack.enjoyUserLevelDiscount = enjoyUserLevelDiscount;
            return this;
        }

        public Builder promotionId(String promotionId) {
            callBack.promotionId = promotionId;
            return this;
        }

        public Builder promotionType(int promotionType) {
            callBack.promotionType = promotionType;
            return this;
        }

        public Builder promotionState(int promotionState) {
            callBack.promotionState = promotionState;
            return this;
        }

        public Builder skuVO(ProductSkuVO skuVO) {
            callBack.skuVO = skuVO;
            return this;
        }

        public Builder productType(int productType) {
            callBack.productType = productType;
            return this;
        }

        public Builder whereTogoType(int whereTogoType) {
            callBack.whereTogoType = whereTogoType;
            return this;
        }

        public Builder eventLabel(String eventLabel) {
            callBack.eventLabel = eventLabel;
            return this;
        }

        public Builder beginDate(String beginDate) {
            callBack.beginDate = beginDate;
            return this;
        }

        public Builder endDate(String endDate) {
            callBack.endDate = endDate;
            return this;
        }

        /**
         * Returns the very instance the setters wrote to, not a copy. A setter called after build
         * therefore changes the object already handed out, and a second build returns that same
         * object.
         */
        public UserLevelCallBack build() {
            return callBack;
        }
    }
}
