/*
 * Adds products to the cart kept on the device. Both routes run each item through add, which reads
 * what the cart already holds of that sku and writes the new total back through YDatabaseManager.
 * The caller then gets back the same list, with each sku now carrying its new mCurrentNumber.
 */
package com.vellalix.services;

import android.content.Context;

import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;
import com.vellalix.common.rqbean.AddShopCartDTO;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.main.presenter.YDatabaseManager;
import com.zenderix.router.RouterCallback;

import java.util.List;

/**
 * Bodies of ShopCartService's routes.
 */
public class ShopCartServiceImpl {

    /**
     * Adds each sku's minimum purchase (at least one) to what the cart holds of it.
     */
    public void addShopCart(RouterCallback routerCallback, Context context, List<ProductSkuVO> skuVOs) {
        // skuVOs must not be null, and each sku is written before the callback runs.
        for (ProductSkuVO sku : skuVOs) {
            // A minPurchaseNum of 0 or below adds one. A minPurchaseNum of 6 adds six.
            add(context, sku, Math.max(sku.minPurchaseNum, 1));
        }
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(skuVOs));
        }
    }

    /**
     * Adds each line's count of its sku to what the cart holds of it.
     */
    public void addDtoShopCart(RouterCallback routerCallback, Context context, List<AddShopCartDTO> datas) {
        for (AddShopCartDTO data : datas) {
            // The line's productType is copied onto the sku before the write, so updateCount
            // stores it with the count.
            data.skuVO.productType = data.productType;
            // count is used as given, with no minimum applied.
            add(context, data.skuVO, data.count);
        }
        if (routerCallback != null) {
            routerCallback.callback(new RouterCallback.Result<>(datas));
        }
    }

    private static void add(Context context, ProductSkuVO sku, int count) {
        YDatabaseManager manager = new YDatabaseManager(context);
        ShopCartCache held = YDatabase.getInstance().getShopCartCache(sku.productSkuId, sku.getLocalSourceIdInfo());
        // The new total is the held count, plus its extra count, plus the addition. Held 2 with
        // extra 1, adding 3, stores 6. Nothing held, adding 3, stores 3.
        sku.mCurrentNumber = count + (held == null ? 0 : held.getCount() + held.getExtraCount());
        manager.updateCount(sku);
    }
}
