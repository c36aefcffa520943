/*
 * Holds one product SKU id with two flags, whether arrival notice is on and whether the product is
 * followed, and toString prints all three fields.
 */
package com.mirito.shopmall.product.search.model;

import java.io.Serializable;

/**
 * 商品搜索中商品的关注及到货通知信息
 *
 */

public class FollowedNotifyVO implements Serializable {
    private static final long serialVersionUID = 775967728776588982L;
    //商品skuId
    public String productSkuId;
    //是否到货通知
    public boolean arrivalNotice;
    //是否已关注
    public boolean hasFollowed;

    @Override
    public String toString() {
        return "FollowedNotifyVO{" +
                "productSkuId='" + productSkuId + '\'' +
                ", arrivalNotice=" + arrivalNotice +
                ", hasFollowed=" + hasFollowed +
                '}';
    }
}
