/*
 * A plain serializable pair of a shop id and a shop name.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * The shop a listed sku is sold by.
 */
public class ProductGroupInfoVO implements Serializable {
    public String shopId;
    public String shopName;
}
