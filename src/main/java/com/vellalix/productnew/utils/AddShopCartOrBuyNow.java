/*
 * An immutable request made by its Builder: each Builder setter stores one value and returns the
 * Builder, and build copies every value (the sku list by reference) into final fields, so changing
 * or reusing the Builder afterwards leaves a built request alone. Unset ints stay 0; promotionId
 * and listener stay null.
 */
package com.vellalix.productnew.utils;

import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.productnew.interfaces.OnAddOrBuySuccessListener;

import java.util.List;

/**
 * What Utils.addShopCartOrBuyNow hands on: the skus with their quantities (mCurrentNumber), their
 * product type and promotion, where the add was started (launchType, addShopCartType), where it
 * goes (whereToType: ApiConstants.WhereTogoType) and who is told once it is done.
 */
public class AddShopCartOrBuyNow {

    /**
     * The same list the Builder was given; the success callback reads its size when the route
     * answers, so changing the list before then changes what the listener is told.
     */
    public final List<ProductSkuVO> mSkuVOs;
    public final int productType;
    public final String promotionId;
    public final int promotionType;
    public final int launchType;
    public final int addShopCartType;
    /**
     * Only ApiConstants.WhereTogoType.订单提交.type takes the buy-now route; any other value, 0
     * included, adds to the cart.
     */
    public final int whereToType;
    /**
     * May be null; Utils.addShopCartOrBuyNow then skips the notification.
     */
    public final OnAddOrBuySuccessListener listener;

    /**
     * Private, so requests come only from Builder.build.
     */
    private AddShopCartOrBuyNow(Builder builder) {
        mSkuVOs = builder.mSkuVOs;
        productType = builder.productType;
        promotionId = builder.promotionId;
        promotionType = builder.promotionType;
        launchType = builder.launchType;
        addShopCartType = builder.addShopCartType;
        whereToType = builder.whereToType;
        listener = builder.listener;
    }

    public static class Builder {
        private List<ProductSkuVO> mSkuVOs;
        private int productType;
        private String promotionId;
        private int promotionType;
        private int launchType;
        private int addShopCartType;
        private int whereToType;
        private OnAddOrBuySuccessListener listener;

        public Builder mSkuVOs(List<ProductSkuVO> mSkuVOs) {
            this.mSkuVOs = mSkuVOs;
            return this;
        }

        public Builder productType(int productType) {
            this.productType = productType;
            return this;
        }

        public Builder promotionId(String promotionId) {
            this.promotionId = promotionId;
            return this;
        }

        public Builder promotionType(int promotionType) {
            this.promotionType = promotionType;
            return this;
        }

        public Builder launchType(int launchType) {
            this.launchType = launchType;
            return this;
        }

        public Builder addShopCartType(int addShopCartType) {
            this.addShopCartType = addShopCartType;
            return this;
        }

        public Builder whereToType(int whereToType) {
            this.whereToType = whereToType;
            return this;
        }

        public Builder listener(OnAddOrBuySuccessListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Performs no checks: a null or empty sku list or missing promotion fields pass through as
         * they are.
         */
        public AddShopCartOrBuyNow build() {
            return new AddShopCartOrBuyNow(this);
        }
    }
}
