/*
 * Keeps only the warehouse name; ProductSkuRO counts these items for each sku.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * A sku's stock in one warehouse.
 */
public class ProductInventoryItemVO implements Serializable {
    public String warehouseName;
}
