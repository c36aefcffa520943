/*
 * Wraps one page of product results and filters it for the screen that shows them.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of products, with the size of the whole result.
 */
public class RSQueryProductList extends RSBase {
    public List<ProductSkuVO> data;
    public int totalCount;
    public int totalPages;

    /**
     * The page's skus; on a coupon screen only those the coupon can be used on.
     */
    public ArrayList<ProductSkuVO> getData(boolean isCoupon) {
        // Always a new list, empty when data is null. With isCoupon false, every non-null sku is
        // kept.
        ArrayList<ProductSkuVO> list = new ArrayList<>();
        if (data != null) {
            for (ProductSkuVO sku : data) {
                if (!isCoupon || sku.isUseCoupon) {
                    list.add(sku);
                }
            }
        }
        return list;
    }

    public List<String> getIds(ArrayList<ProductSkuVO> skus) {
        // Ids in the order of the given list. It works on the argument only, never on data, and a
        // null argument throws NullPointerException.
        List<String> ids = new ArrayList<>();
        for (ProductSkuVO sku : skus) {
            ids.add(sku.productSkuId);
        }
        return ids;
    }
}
