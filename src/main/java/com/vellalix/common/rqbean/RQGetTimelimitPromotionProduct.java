/*
 * As with every RQBase subclass, the constructor fills in the user fields; only productSkuId is
 * left to the caller.
 */
package com.vellalix.common.rqbean;

import android.content.Context;

import com.vellalix.common.rqbean.base.RQBase;

/**
 * Asks for the detail of one product sku.
 */
public class RQGetTimelimitPromotionProduct extends RQBase {
    public String productSkuId;

    public RQGetTimelimitPromotionProduct(Context context) {
        super(context);
    }
}
