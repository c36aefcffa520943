/*
 * Carries one gift SKU's ids, name, image, spec, stock state and stock text. The two getters turn
 * a null name or stock text into an empty string, so callers can show them without a null check.
 * toString omits desc, unit and inventoryState.
 */
package com.mirito.shopmall.product.search.model;

import com.alvovo.tools.utils.StringUtil;

import java.io.Serializable;

public class GiftProductSkuInventoryVo implements Serializable {


    public String giftId;  //赠品Id
    public String giftSkuId; //赠品产品skuid
    public String giftSkuName; //赠品名称
    public String desc; //显示描述
    public String unit; //库存单位
    public String giftSkuImg; //赠品图片地址
    public String specName; //商品规格
    public int inventoryState; //库存状态
    public String inventoryShowText; //库存展示文案

    //赠品库存和单位
    public String getInventoryAndUnit() {
        // Returns inventoryShowText alone, with null read as an empty string; the unit field is
        // not read here.
        return StringUtil.nullToEmpty(inventoryShowText);
    }

    //显示的商品名称
    public String getGiftSkuName() {
        return StringUtil.nullToEmpty(giftSkuName);
    }


    @Override
    public String toString() {
        return "GiftProductSkuInventoryVo{" +
                "giftId='" + giftId + '\'' +
                ", giftSkuId='" + giftSkuId + '\'' +
                ", giftSkuName='" + giftSkuName + '\'' +
                ", inventoryShowText=" + inventoryShowText +
                ", giftSkuImg='" + giftSkuImg + '\'' +
                ", specName='" + specName + '\'' +
                '}';
    }
}
