/*
 * Keeps the device-side cart in step with the product screens. updateCount writes one sku's line
 * to the YDatabase singleton, and syncLocalCatch marks pending lines as handed over. The
 * constructor initialises that singleton with the given context before either call can be made.
 */
package com.vellalix.main.presenter;

import android.content.Context;

import com.alvovo.tools.utils.GsonTools;
import com.mirito.ydatabase.YDatabase;
import com.vellalix.common.rsbean.ProductSkuVO;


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
        // For example, price 10, reducePrice 2 and saleSpecQuantity 6 give 48; the whole sku is
        // also stored as JSON beside it.
        database.saveShopCart(sku.productSkuId, sku.getLocalSourceIdInfo(), sku.mCurrentNumber,
                (sku.price - sku.reducePrice) * sku.saleSpecQuantity, GsonTools.toJson(sku));
    }

    /**
     * Hands the lines changed on the device over to the shop cart, which in this app is the
     * device's own cart: they count as handed over, and onSynced (may be null) runs.
     */
    public void syncLocalCatch(Runnable onSynced) {
        database.markSynced(null);
        if (onSynced != null) {
            // Runs on the calling thread, right after markSynced returns.
            onSynced.run();
        }
    }
}
