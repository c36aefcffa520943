/*
 * One constant whose model is copied from the matching ApiConstants constant when the enum loads,
 * so the two codes are equal.
 */
package com.mirito.ydatabase.tools;

import com.vellalix.common.tools.ApiConstants;

/**
 * The sale modes the local cart records; the same codes as ApiConstants.ProductSaleMode.
 */
public enum SaleMode {
    合作(ApiConstants.ProductSaleMode.合作.model);

    public final int model;

    SaleMode(int model) {
        this.model = model;
    }
}
