/*
 * Carries every search parameter the results screen needs from one screen to the next. Callers
 * make one with a constructor or the Builder, then set the remaining public fields directly. The
 * copy constructor lets a screen make a variant without changing the one it received. isGather and
 * isCoupon each switch on a group of extra fields that only that kind of list reads.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * What the search-results screen searches for: the keyword and filters, and the kind of list
 * (mMoreType: 0 the product list, 1 赚钱精选, or a MoreType) with what that list needs.
 */
public class SearchProductsDatas implements Serializable {

    /**
     * The special lists the results screen can show.
     */
    public enum MoreType {
        /**
         * mMoreType also holds 0 and 1 outside this enum, so new codes must not reuse those
         * values.
         */
        可使用优惠券(3),
        新品推荐(4),
        推荐优选(5);

        public final int type;

        MoreType(int type) {
            this.type = type;
        }
    }

    public String mSearchKey;
    public String specialAreaId;
    public String mLabelId;
    public String mFirstCategoryId;
    public String mCategoryId;
    public String categoryGroupId;
    public String mBrandId;
    public String mBrandName;
    public String shopId;
    public String reduceGroupId;
    /**
     * An array reference; the copy constructor shares it instead of copying it.
     */
    public Integer[] searchModes;
    /**
     * Boxed, so null is a third state beside true and false.
     */
    public Boolean supportSwapOrder;
    public boolean onlyCheckSelfSale;
    /** Where the search starts: 0 the product list, 1 another list. */
    public int searchSource;

    /**
     * Compared against MoreType.type values, not the enum, so any int can be stored here.
     */
    public int mMoreType;
    /** A gather (凑单) list: the order amount, what is still missing, and the minimum order. */
    public boolean isGather;
    public double mOrderAmount;
    public double mLesMoney;
    public double mMinOrderMoney;
    /** A coupon's products: its template, its amount and what the user has picked so far. */
    public boolean isCoupon;
    public String templateId;
    public double amount;
    public double mCurrentSelectAmount;

    public SearchProductsDatas() {
    }

    /**
     * E.g. pass MoreType.可使用优惠券.type for the coupon list.
     */
    public SearchProductsDatas(int moreType) {
        this.mMoreType = moreType;
    }

    public SearchProductsDatas(String searchKey) {
        this.mSearchKey = searchKey;
    }

    public SearchProductsDatas(SearchProductsDatas other) {
        // Copies field by field. searchModes ends up as the same array, so changing its items
        // changes both objects.
        mSearchKey = other.mSearchKey;
        specialAreaId = other.specialAreaId;
        mLabelId = other.mLabelId;
        mFirstCategoryId = other.mFirstCategoryId;
        mCategoryId = other.mCategoryId;
        categoryGroupId = other.categoryGroupId;
        mBrandId = other.mBrandId;
        mBrandName = other.mBrandName;
        shopId = other.shopId;
        reduceGroupId = other.reduceGroupId;
        searchModes = other.searchModes;
        supportSwapOrder = other.supportSwapOrder;
        onlyCheckSelfSale = other.onlyCheckSelfSale;
        searchSource = other.searchSource;
        mMoreType = other.mMoreType;
        isGather = other.isGather;
        mOrderAmount = other.mOrderAmount;
        mLesMoney = other.mLesMoney;
        mMinOrderMoney = other.mMinOrderMoney;
        isCoupon = other.isCoupon;
        templateId = other.templateId;
        amount = other.amount;
        mCurrentSelectAmount = other.mCurrentSelectAmount;
    }

    /**
     * A special area's home-page list: its new products or its recommended ones.
     */
    public boolean isSpecialHomeRecommend() {
        // 可使用优惠券 and the 0 and 1 lists return false.
        return mMoreType == MoreType.新品推荐.type || mMoreType == MoreType.推荐优选.type;
    }

    public static class Builder {
        /**
         * build returns this same object every time, so two builds from one Builder give one
         * shared object. Fields without a setter here must be set on the built object.
         */
        private final SearchProductsDatas datas = new SearchProductsDatas();

        public Builder mSearchKey(String searchKey) {
            datas.mSearchKey = searchKey;
            return this;
        }

        public Builder specialAreaId(String specialAreaId) {
            datas.specialAreaId = specialAreaId;
            return this;
        }

        public Builder mLabelId(String labelId) {
            datas.mLabelId = labelId;
            return this;
        }

        public Builder mCategoryId(String categoryId) {
            datas.mCategoryId = categoryId;
            return this;
        }

        public Builder mBrandId(String brandId) {
            datas.mBrandId = brandId;
            return this;
        }

        public Builder mMoreType(int moreType) {
            datas.mMoreType = moreType;
            return this;
        }

        public Builder reduceGroupId(String reduceGroupId) {
            datas.reduceGroupId = reduceGroupId;
            return this;
        }

        public SearchProductsDatas build() {
            return datas;
        }
    }
}
