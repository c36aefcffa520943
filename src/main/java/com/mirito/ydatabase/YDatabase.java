/*
 * A lazily made singleton over one SQLite table keyed by user, sku and source. saveShopCart writes
 * a line's new shown quantity as a change on top of the part already handed over, markSynced folds
 * those changes into the handed-over part, and getShopCartTotal sums price times shown quantity.
 * Every method checks first that init has run. The signed-in user is read from SPStorage on each
 * call, so lines follow whoever is signed in at that moment.
 */
package com.mirito.ydatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirito.ydatabase.entity.ShopCartCache;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.tools.SPStorage;

import java.math.BigDecimal;

/**
 * The cart the app keeps on the device, per user, in SQLite. Each line is a sku under one source
 * (see ShopCartCache) with its unit price and the sku as JSON, so that it can be handed to the shop
 * cart. It opens once a Context is given through {@link #init(Context)}; until then it reads as
 * empty and writes nothing.
 */
public class YDatabase {

    private static final String TABLE = "shop_cart";
    private static YDatabase instance;

    private Context context;
    private SQLiteOpenHelper helper;

    public static synchronized YDatabase getInstance() {
        if (instance == null) {
            instance = new YDatabase();
        }
        return instance;
    }

    /**
     * Opens the cart in the app's database folder.
     */
    public synchronized void init(Context context) {
        // A second init does nothing, so the first Context is the one kept, and only as its
        // application context.
        if (helper != null) {
            return;
        }
        this.context = context.getApplicationContext();
        // SQLiteOpenHelper opens the file on the first getReadableDatabase or getWritableDatabase
        // call and runs onCreate only when the database is new.
        helper = new SQLiteOpenHelper(this.context, "ydatabase.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The three-column primary key gives one line per user, sku and source, which lets
                // insertWithOnConflict with REPLACE overwrite that line.
                db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT NOT NULL, sku_id TEXT NOT NULL,"
                        + " source_info TEXT NOT NULL, count INTEGER NOT NULL, extra_count INTEGER NOT NULL,"
                        + " unit_price REAL NOT NULL, sku_json TEXT, PRIMARY KEY (user_id, sku_id, source_info))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The signed-in user's id, "" when nobody is signed in.
     */
    private String currentUser() {
        UserDetailVO user = SPStorage.getUserDetail(context);
        // A missing user or user id maps to "", so lines saved while signed out sit under that
        // empty id.
        return user != null && user.userId != null ? user.userId : "";
    }

    private String user(String userId) {
        // Null or empty ids fall back to the signed-in user; this is how markSynced and the totals
        // accept null.
        return userId == null || userId.length() == 0 ? currentUser() : userId;
    }

    /**
     * The signed-in user's line of the sku under the source, or null.
     */
    public ShopCartCache getShopCartCache(String skuId, String sourceIdInfo) {
        if (helper == null || skuId == null) {
            return null;
        }
        // Always looks under the signed-in user, with the source normalised the same way
        // saveShopCart writes it, so null and "" find the same line.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT count, extra_count FROM " + TABLE
                + " WHERE user_id = ? AND sku_id = ? AND source_info = ?", new String[]{currentUser(), skuId, source(sourceIdInfo)});
        try {
            // The returned object carries the caller's sourceIdInfo as it was given, not the
            // stored "".
            return cursor.moveToFirst() ? new ShopCartCache(skuId, sourceIdInfo, cursor.getInt(0), cursor.getInt(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Sets the quantity shown for the signed-in user's line: count becomes the change since the
     * part already handed to the shop cart. A line at 0 with nothing handed over is removed.
     */
    public void saveShopCart(String skuId, String sourceIdInfo, int quantity, double unitPrice, String skuJson) {
        if (helper == null || skuId == null) {
            return;
        }
        // The existing line is read only for its extraCount, the handed-over part that the new
        // count is measured against.
        ShopCartCache line = getShopCartCache(skuId, sourceIdInfo);
        int extraCount = line != null ? line.getExtraCount() : 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // A zero or negative quantity with nothing handed over leaves nothing to record, so the
        // line is deleted. If something was handed over, the line stays to record the drop.
        if (quantity <= 0 && extraCount == 0) {
            db.delete(TABLE, "user_id = ? AND sku_id = ? AND source_info = ?", new String[]{currentUser(), skuId, source(sourceIdInfo)});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", currentUser());
        values.put("sku_id", skuId);
        values.put("source_info", source(sourceIdInfo));
        // Stores shown minus handed over. With 3 handed over, a quantity of 5 stores 2 and a
        // quantity of 0 stores -3, so count + extraCount equals the shown quantity.
        values.put("count", Math.max(quantity, 0) - extraCount);
        values.put("extra_count", extraCount);
        values.put("unit_price", unitPrice);
        values.put("sku_json", skuJson);
        // REPLACE deletes the row with the same key and inserts this one, so the price and the
        // JSON are rewritten on every save.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Records that the user's lines are all in the shop cart: the shown quantity becomes the part
     * handed over, and lines at 0 are removed.
     */
    public void markSynced(String userId) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = new String[]{user(userId)};
        // In SQLite both SET expressions read the old row, so extra_count becomes old count + old
        // extra_count before count is reset; for example 2 and 3 become 0 and 5.
        db.execSQL("UPDATE " + TABLE + " SET extra_count = count + extra_count, count = 0 WHERE user_id = ?", args);
        // After the fold, a line whose shown quantity was 0 or less has extra_count ≤ 0 and is
        // removed.
        db.delete(TABLE, "user_id = ? AND extra_count <= 0", args);
    }

    /**
     * The subtotal ("12.50") and the number of pieces of a user's cart; a null or empty id means
     * the signed-in user.
     */
    public String[] getShopCartTotal(String userId) {
        double subtotal = 0;
        int pieces = 0;
        if (helper != null) {
            // TOTAL gives 0.0 instead of NULL when no rows match, so an empty cart yields "0.00"
            // and "0". It always returns a float, hence getDouble for the piece count.
            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT TOTAL(unit_price * (count + extra_count)),"
                    + " TOTAL(count + extra_count) FROM " + TABLE + " WHERE user_id = ?", new String[]{user(userId)});
            try {
                if (cursor.moveToFirst()) {
                    subtotal = cursor.getDouble(0);
                    pieces = (int) cursor.getDouble(1);
                }
            } finally {
                cursor.close();
            }
        }
        // BigDecimal.valueOf works from the double's shortest text, then rounds half up to two
        // places; for example 12.5 gives "12.50".
        return new String[]{BigDecimal.valueOf(subtotal).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), String.valueOf(pieces)};
    }

    /**
     * The number of pieces in a user's cart; a null or empty id means the signed-in user.
     */
    public int getCartCount(String userId) {
        // Runs the full totals query and parses its text back; the piece count is always an
        // integer string.
        return Integer.parseInt(getShopCartTotal(userId)[1]);
    }

    private static String source(String sourceIdInfo) {
        // Null becomes "" so it fits the NOT NULL column and still matches in WHERE clauses, where
        // = NULL would match nothing.
        return sourceIdInfo == null ? "" : sourceIdInfo;
    }
}
