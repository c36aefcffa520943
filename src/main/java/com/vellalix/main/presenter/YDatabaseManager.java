package com.vellalix.main.presenter;

import android.content.Context;

import com.alvovo.tools.utils.GsonTools;
import com.google.gson.reflect.TypeToken;
import com.mirito.ydatabase.YDatabase;
import com.vellalix.RouterRules;
import com.vellalix.common.rsbean.ProductSkuVO;
import com.vellalix.common.tools.ShopCartStringUtil;
import com.zenderix.router.ExtendType;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the screens' cart changes to the cart kept on the device, and hands them on to the shop
 * cart (the app's shop-cart module, through the router).
 */
public class YDatabaseManager {

    private final Context context;
    private final YDatabase database;

    public YDatabaseManager(Context context) {
        this.context = context;
        database = YDatabase.getInstance();
        database.init(context);
    }

    /**
     * Stores the sku's quantity (mCurrentNumber) under its sku id and source; the line's price is
     * (price - reducePrice) * saleSpecQuantity a piece.
     */
    public void updateCount(ProductSkuVO sku) {
        database.saveShopCart(sku.productSkuId, sku.getLocalSourceIdInfo(), sku.mCurrentNumber,
                (sku.price - sku.reducePrice) * sku.saleSpecQuantity, GsonTools.toJson(sku));
    }

    /**
     * Hands the lines changed on the device to the shop cart, each sku with its quantity; once the
     * shop cart has taken them they count as handed over and onSynced (may be null) runs.
     */
    public void syncLocalCatch(final Runnable onSynced) {
        List<String[]> lines = database.getUnsyncedLines(null);
        if (lines.isEmpty()) {
            if (onSynced != null) {
                onSynced.run();
            }
            return;
        }
        List<ProductSkuVO> skuVOs = new ArrayList<>();
        for (String[] line : lines) {
            ProductSkuVO sku = GsonTools.a(line[0], ProductSkuVO.class);
            if (sku != null) {
                sku.mCurrentNumber = Integer.parseInt(line[1]);
                skuVOs.add(sku);
            }
        }
        ZenderixRouter.getClient(context)
                .build(String.format(RouterRules.CI_ADD_SHOP_CART, ShopCartStringUtil.getUTF8Json(skuVOs)),
                        new ExtendType("skuVOs", new TypeToken<List<ProductSkuVO>>() {
                        }.getType()))
                .navigate(new RouterCallback<Object>() {
                    @Override
                    public void callback(Result<Object> result) {
                        database.markSynced(null);
                        if (onSynced != null) {
                            onSynced.run();
                        }
                    }
                });
    }
}
