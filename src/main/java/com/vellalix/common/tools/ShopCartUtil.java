/*
 * Fills the cart route template and hands the resulting URL to ZenderixRouter for navigation.
 */
package com.vellalix.common.tools;

import android.app.Activity;

import com.vellalix.common.rsbean.PurchaseColumnListVO;
import com.zenderix.router.ZenderixRouter;

/**
 * Opens the shop cart, a screen of the app's shop-cart module, through the router.
 */
public class ShopCartUtil {

    /**
     * Route of the cart screen: the column whose cart it shows, whether it shows only that
     * column's goods, whether it has a back button, and whether it loads the cart again.
     */
    private static final String START_SHOP_CART_ACTIVITY = "router://ShopCartService/startShopCartActivity?item=%s&isColumn=%s&isShowBack=%s&isRefresh=%s";

    public static void jumpShopCar(Activity activity, PurchaseColumnListVO column, boolean isColumn, boolean isShowBack, boolean isRefresh) {
        // %s prints the booleans as true or false and inserts the column JSON as it is: (a, c,
        // true, false, true) ends in &isColumn=true&isShowBack=false&isRefresh=true.
        ZenderixRouter.getClient(activity).build(String.format(START_SHOP_CART_ACTIVITY,
                ShopCartStringUtil.getUTF8Json(column), isColumn, isShowBack, isRefresh)).navigate();
    }
}
