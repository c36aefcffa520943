/*
 * Declares the two cart routes for the router. Each method's name is the URL's method segment and
 * its RouterParam keys are the query keys. RouterImp names the class whose method of the same name
 * and parameter types runs.
 */
package com.vellalix.services;

import android.content.Context;

import com.vellalix.common.rqbean.AddShopCartDTO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;

import java.util.List;

import static com.zenderix.router.rule.RuleType.METHOD;

/**
 * The shop cart's routes (RouterRules.CI_ADD_SHOP_CART, CI_ADD_DTO_SHOP_CART): products go into
 * the cart the app keeps on the device.
 */
public interface ShopCartService extends RouterService {

    /**
     * The "skuVOs" value arrives as JSON and Gson parses it into List<ProductSkuVO>. The
     * unannotated first parameter receives the callback given to navigate.
     */
    @RouterImp(impClass = ShopCartServiceImpl.class)
    @RouterType(METHOD)
    void addShopCart(RouterCallback routerCallback,
                     @RouterParam(value = "context") Context context,
                     @RouterParam(value = "skuVOs") List<ProductSkuVO> skuVOs);

    /**
     * "datas" is parsed the same way. A caller may pass an ExtendType keyed "datas" to set the
     * type Gson uses.
     */
    @RouterImp(impClass = ShopCartServiceImpl.class)
    @RouterType(METHOD)
    void addDtoShopCart(RouterCallback routerCallback,
                        @RouterParam(value = "context") Context context,
                        @RouterParam(value = "datas") List<AddShopCartDTO> datas);
}
