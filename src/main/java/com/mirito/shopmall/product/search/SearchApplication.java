/*
 * Runs on process start. It registers this bundle's routes under its package name, then creates
 * two anonymous CmptRegisterBase subclasses whose initService returns ShopCartService and
 * FavoriteService for the shop-cart and favourite component names.
 */
package com.mirito.shopmall.product.search;

import android.app.Application;

import com.mirito.shopmall.product.search.bundle.Register;
import com.vellalix.services.FavoriteService;
import com.vellalix.services.ShopCartService;
import com.zenderix.router.CmptRegisterBase;

/**
 * The start the app shell gives this bundle: the bundle registers its routes, beside the app's
 * shop-cart and favourite services.
 */
public class SearchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Register("com.mirito.shopmall.product.search");
        // The component name goes to the CmptRegisterBase constructor; the subclass only supplies
        // the service class.
        new CmptRegisterBase("com.vellalix.shopcart") {
            @Override
            public Class initService() {
                return ShopCartService.class;
            }
        };
        new CmptRegisterBase("com.vellalix.favorite") {
            @Override
            public Class initService() {
                return FavoriteService.class;
            }
        };
    }
}
