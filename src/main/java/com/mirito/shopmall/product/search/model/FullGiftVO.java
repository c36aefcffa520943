package com.mirito.shopmall.product.search.model;

import com.alvovo.tools.utils.StringUtil;

import java.io.Serializable;

public class FullGiftVO implements Serializable {


    /**
     * CharSequence rather than String, so it can carry the colored Spannable that
     * getOrderGiftRuleDescFromProductGift builds.
     */
    public CharSequence orderGiftRuleDesc;
    public boolean showOrderGiftRuleDesc;
    public GiftProductSkuInventoryVo giftVo;
    public String giftNumberAndUnit; //满赠件数 + 件

    public FullGiftVO(CharSequence orderGiftRuleDesc, boolean showOrderGiftRuleDesc, GiftProductSkuInventoryVo giftVo, String giftNumberAndUnit) {
        this.orderGiftRuleDesc = orderGiftRuleDesc;
        this.showOrderGiftRuleDesc = showOrderGiftRuleDesc;
        this.giftVo = giftVo;
        this.giftNumberAndUnit = giftNumberAndUnit;

    }

    /**
     * Joins the count with the gift's spec in parentheses after the StringUtil.getCountPrefix() prefix, e.g.
     * "2件" with spec "500ml" ends in "2件(500ml)". A null giftVo drops the spec part.
     */
    public String getGiftNumberAndUnit() {
        StringBuffer sb = new StringBuffer();

        if(!StringUtil.isEmpty(giftNumberAndUnit)){
            sb.append(StringUtil.getCountPrefix() + giftNumberAndUnit);
        }
        if(giftVo != null && !StringUtil.isEmpty(giftVo.specName)){
            sb.append("(" + giftVo.specName + ")");
        }
        return sb.toString();
    }

}
