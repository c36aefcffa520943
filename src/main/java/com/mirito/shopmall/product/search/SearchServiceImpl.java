/*
 * Implements the METHOD entries of SearchService: each method builds a fixed key string, key array
 * or Intent and hands it to the callback. Nothing is returned directly, and no state is shared. A
 * null callback means the value is built and then dropped without error.
 */
package com.mirito.shopmall.product.search;

import android.content.Context;
import android.content.Intent;

import com.zenderix.router.RouterCallback;
import com.mirito.shopmall.product.search.ui.ProductDetailActivity;
import com.mirito.shopmall.product.search.ui.SearchProductsActivity;
import com.mirito.shopmall.product.search.ui.SpecialOffersActivity;

public class SearchServiceImpl {
    /**
     * Skips the call on a null callback, so with no callback this method has no effect.
     */
    public void getAddCouponProductListResultDataKey(RouterCallback<String> routerCallback) {
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>("result_data"));
        }
    }

    /**
     * Each call allocates a new array, so a caller that changes its copy does not affect later
     * calls.
     */
    public void getAddPromoCodeProductResultDataAndSuccessKey(RouterCallback<String[]> routerCallback) {
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(new String[]{"result_data", "result_success"}));
        }
    }


    /**
     * The Intent is built before the null check, so a null callback just discards it. The extra
     * key matches the "promotion_type" router param.
     */
    public void getSpecialOffersIntent(RouterCallback<Intent> routerCallback, Context activity, int promotionType) {
        Intent intent = new Intent(activity, SpecialOffersActivity.class);
        intent.putExtra("promotion_type", promotionType);
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(intent));
        }
    }

    /**
     * Puts the model string under "params_model", the key the ProductDetailActivity router entries
     * declare. A null productDetail is stored as a null extra.
     */
    public void getProductDetailIntent(RouterCallback<Intent> routerCallback, Context activity, String productDetail) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("params_model", productDetail);
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(intent));
        }

    }

    /**
     * Despite its name, this runs synchronously, exactly as getProductDetailIntent does.
     */
    public void getProductDetailIntentAsync(RouterCallback<Intent> routerCallback, Context activity, String productDetail) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("params_model", productDetail);
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(intent));
        }

    }


    /**
     * Returns the position key at index 0 and the product-state key at index 1.
     */
    public void getProductDetailResultKeys(RouterCallback<String[]> routerCallback) {
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(new String[]{"params_arg_position", "params_arg_product_state"}));
        }

    }

    /**
     * The extra key matches "params_datas_model" used by the SearchProductsActivity router
     * entries.
     */
    public void getSearchProductsIntent(RouterCallback<Intent> routerCallback, Context activity, String data) {
        Intent searchIntent = new Intent(activity, SearchProductsActivity.class);
        searchIntent.putExtra("params_datas_model", data);
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(searchIntent));
        }

    }

    /**
     * Hands back a constant key string.
     */
    public void getVoiceSearchWordsKey(RouterCallback<String> routerCallback) {
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>("params_voice_search_key"));
        }
    }

}
