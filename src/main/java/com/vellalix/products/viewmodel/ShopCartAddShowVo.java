/*
 * Filled through its Builder; build derives the count bounds and stock from the sku once, so later
 * changes to the sku do not update them. Without a sku, build leaves minLimit, maxLimit and
 * canSellStoreCount at 0.
 */
package com.vellalix.products.viewmodel;

import com.vellalix.common.rsbean.ProductSkuVO;

/**
 * A sku about to be added to the cart from the product card: how it goes into the cart, and the
 * bounds of the count (minLimit at least 1; maxLimit the sku's limit, Integer.MAX_VALUE for none).
 */
public class ShopCartAddShowVo {
    public ProductSkuVO productSkuVO;
    /** The sku of the chosen spec; a card shows one spec, the sku itself. */
    public ProductSkuVO specVO;
    public String activeId;
    public int productType;
    public int promotionType;
    public int whereTogoType;
    public int addShopCartType;
    public int minLimit;
    public int maxLimit;
    /**
     * Copied from the sku at build; 0 when no sku was given.
     */
    public int canSellStoreCount;

    public static class Builder {
        private final ShopCartAddShowVo vo = new ShopCartAddShowVo();

        public Builder productSkuVO(ProductSkuVO productSkuVO) {
            vo.productSkuVO = productSkuVO;
            // Both fields point at the same sku until something assigns specVO.
            vo.specVO = productSkuVO;
            return this;
        }

        public Builder activeId(String activeId) {
            vo.activeId = activeId;
            return this;
        }

        public Builder productType(int productType) {
            vo.productType = productType;
            return this;
        }

        public Builder promotionType(int promotionType) {
            vo.promotionType = promotionType;
            return this;
        }

        public Builder whereTogoType(int whereTogoType) {
            vo.whereTogoType = whereTogoType;
            return this;
        }

        public Builder addShopCartType(int addShopCartType) {
            vo.addShopCartType = addShopCartType;
            return this;
        }

        /**
         * Returns the Builder's single instance, so further Builder calls change the object
         * already returned.
         */
        public ShopCartAddShowVo build() {
            ProductSkuVO sku = vo.productSkuVO;
            if (sku != null) {
                // A minPurchaseNum of 0 or less falls back to 1; 5 stays 5.
                vo.minLimit = sku.minPurchaseNum > 0 ? sku.minPurchaseNum : 1;
                vo.maxLimit = sku.getLimitCount();
                vo.canSellStoreCount = sku.canSellStoreCount;
            }
            return vo;
        }
    }
}
