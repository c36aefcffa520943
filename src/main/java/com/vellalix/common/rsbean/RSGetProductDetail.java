/*
 * The server's answer for a product detail page, with the sku held as a ProductSkuRO in data.
 */
package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

public class RSGetProductDetail extends RSBase {
    public ProductSkuRO data;
}
