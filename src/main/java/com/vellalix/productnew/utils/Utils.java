/*
 * addShopCartOrBuyNow serializes the skus to JSON, picks one of two router URLs by whereToType,
 * and navigates; the router answers asynchronously through a callback whose only job is to notify
 * the order's listener.
 */
package com.vellalix.productnew.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import java.util.List;

/**
 * Hands products to the app's shop-cart module (through the router): into the cart, or straight
 * to an order (buy now).
 */
public class Utils {

    /**
     * Route of buying now: the skus with their quantities, their product type and promotion, where
     * the purchase was started, and the column it was made in.
     */
    private static final String BUY_NOW = "router://ShopCartService/buyNow?skuVOs=%s&productType=%s&promotionId=%s"
            + "&promotionType=%s&launchType=%s&addShopCartType=%s&item=%s";

    /**
     * Adds the skus to the cart, or buys them now when whereToType is 订单提交; the listener is told
     * once the shop cart has taken them, with whether a single sku was added.
     */
    public static void addShopCartOrBuyNow(Context context, final AddShopCartOrBuyNow order, PurchaseColumnListVO column) {
        // Computed once and used by both routes; the column is serialized only when the buy-now
        // branch is taken.
        String skuJson = ShopCartStringUtil.getUTF8Json(order.mSkuVOs);
        // The buy-now URL fills its seven placeholders in order: skus, productType, promotionId,
        // promotionType, launchType, addShopCartType, column; a null promotionId is formatted as
        // the text null. The cart route takes the skus alone, so promotion and column data are not
        // sent there.
        String route = order.whereToType == ApiConstants.WhereTogoType.订单提交.type
                ? String.format(BUY_NOW, skuJson, order.productType, order.promotionId, order.promotionType,
                order.launchType, order.addShopCartType, ShopCartStringUtil.getUTF8Json(column))
                : String.format(RouterRules.CI_ADD_SHOP_CART, skuJson);
        ZenderixRouter.getClient(context).build(route, new ExtendType("skuVOs", new TypeToken<List<ProductSkuVO>>() {
        }.getType())).navigate(new RouterCallback<Object>() {
            @Override
            public void callback(Result<Object> result) {
                // The result is not inspected: every callback triggers success, true only for
                // exactly one sku, and a null list gives false.
                if (order.listener != null) {
                    order.listener.success(order.mSkuVOs != null && order.mSkuVOs.size() == 1);
                }
            }
        });
    }
}
