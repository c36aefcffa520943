/*
 * One entry in a special-offer listing, which may hold an item type, a promotion, a product SKU or
 * a composite product. Entries are made only through the nested Builder, because the constructor
 * is private. Each with method stores one value and returns the builder for chaining. build copies
 * the builder's current values into a new item. Any part that is not set stays null, and itemType
 * stays 0.
 */
package com.mirito.shopmall.product.search.model;

import com.vellalix.common.rsbean.CompositeProductVO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.PromotionVO;

public class SpecialOfferContentItem {
   public int itemType;
   public PromotionVO promotion;
   public ProductSkuVO productSku;
   public CompositeProductVO compositeProduct;

   /**
    * Copies the builder's values once, so later changes to the builder do not reach items that
    * were already built.
    */
   private SpecialOfferContentItem(Builder builder) {
      itemType = builder.itemType;
      promotion = builder.promotion;
      productSku = builder.productSku;
      compositeProduct = builder.compositeProduct;
   }


   /**
    * build can be called more than once; each call makes a separate item from the builder's values
    * at that moment.
    */
   public static final class Builder {
      private int itemType;
      private PromotionVO promotion;
      private ProductSkuVO productSku;
      private CompositeProductVO compositeProduct;

      public Builder() {
      }

      public Builder withItemType(int itemType) {
         this.itemType = itemType;
         return this;
      }

      public Builder withPromotion(PromotionVO promotion) {
         this.promotion = promotion;
         return this;
      }

      public Builder withProductSku(ProductSkuVO productSku) {
         this.productSku = productSku;
         return this;
      }

      public Builder withCompositeProduct(CompositeProductVO compositeProduct) {
         this.compositeProduct = compositeProduct;
         return this;
      }

      public SpecialOfferContentItem build() {
         return new SpecialOfferContentItem(this);
      }
   }
}
