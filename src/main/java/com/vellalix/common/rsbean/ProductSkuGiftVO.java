/*
 * A plain serializable pair: the gift sku's id and its description text.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A gift given with a sku.
 */
public class ProductSkuGiftVO implements Serializable {
    public String giftSkuId;
    public String giftDescrption;
}
