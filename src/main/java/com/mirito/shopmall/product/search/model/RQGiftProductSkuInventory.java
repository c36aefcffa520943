/*
 * Identifies one gift SKU tied to an order gift rule, together with the rule text, quantity label
 * and whether to show a gift tip. The fields are public and filled by one of two constructors.
 */
package com.mirito.shopmall.product.search.model;

import java.io.Serializable;

public class RQGiftProductSkuInventory implements Serializable {
    //赠品Id
   public String giftId;
    //赠品商品Id
   public String giftSkuId;
    //订单满减优惠id
   public String orderGiftRuleId;

   /**
    * Typed as CharSequence, so it can hold a String or other character sequence built for display.
    */
   public CharSequence orderGiftRuleDesc;

    //赠品数量和单位
   public String giftNumberAndUnit;

   //是否显示赠品提示
   public boolean showGiftTips;

   /**
    * Reads both gift ids from the gift, so gift must not be null; the other values are stored as
    * given.
    */
   public RQGiftProductSkuInventory(PromotionAttachedGiftDetailVO.PromotionGift gift, String orderGiftRuleId, CharSequence orderGiftRuleDesc, String giftNumberAndUnit, boolean showGiftTips) {
      giftId = gift.getProductSkuGiftId();
      giftSkuId = gift.getProductSkuId();
      this.orderGiftRuleId = orderGiftRuleId;
      this.orderGiftRuleDesc = orderGiftRuleDesc;
      this.giftNumberAndUnit = giftNumberAndUnit;
      this.showGiftTips = showGiftTips;
   }

   /**
    * Sets ids only, so orderGiftRuleDesc and giftNumberAndUnit stay null and showGiftTips stays
    * false.
    */
   public RQGiftProductSkuInventory(String giftId, String giftSkuId, String orderGiftRuleId) {
      this.giftId = giftId;
      this.giftSkuId = giftSkuId;
      this.orderGiftRuleId = orderGiftRuleId;
   }
}
