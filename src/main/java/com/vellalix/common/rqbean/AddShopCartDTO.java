/*
 * A request line of public fields with no checks, so ids, count and price go out as set.
 * sellingPrice is a BigDecimal, which keeps the amount exact.
 */
package com.vellalix.common.rqbean;

import com.vellalix.common.rsbean.ProductSkuVO;

import java.math.BigDecimal;

/**
 * One line to add to the cart: which sku, how many, and at which price.
 */
public class AddShopCartDTO {
    public String saleSpecId;
    public String productSkuId;
    public int productType;
    public int count;
    public BigDecimal sellingPrice;
    public String sellingPriceUnit;
    public ProductSkuVO skuVO;
}
