/*
 * A router service interface: its METHOD-type routes map onto these methods, the RouterImp
 * annotation names FavoriteServiceImpl as the implementing class, and the named RouterParam values
 * fill the context and the product list. Both calls answer asynchronously through the
 * RouterCallback, not by return value.
 */
package com.vellalix.services;

import android.content.Context;

import com.vellalix.common.rqbean.FavoriteProductDTO;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;

import java.util.List;

import static com.zenderix.router.rule.RuleType.METHOD;

/**
 * The favourites' routes (RouterRules.CI_ADD_PRODUCT_COLLECT, CI_DELETE_PRODUCT_COLLECT). The
 * callback gets an Intent whose "resultType" is 1 no network, 2 done, 3 refused by the server
 * (its message in "desc"), 4 failed otherwise.
 */
public interface FavoriteService extends RouterService {

    /**
     * Adds the listed products to favourites; the list travels under the parameter name
     * favoriteProductDTO.
     */
    @RouterImp(impClass = FavoriteServiceImpl.class)
    @RouterType(METHOD)
    void addProductCollect(RouterCallback routerCallback,
                           @RouterParam(value = "context") Context context,
                           @RouterParam(value = "favoriteProductDTO") List<FavoriteProductDTO> products);

    /**
     * Takes the same parameters as addProductCollect, but removes the products.
     */
    @RouterImp(impClass = FavoriteServiceImpl.class)
    @RouterType(METHOD)
    void deleteProductCollect(RouterCallback routerCallback,
                              @RouterParam(value = "context") Context context,
                              @RouterParam(value = "favoriteProductDTO") List<FavoriteProductDTO> products);
}
