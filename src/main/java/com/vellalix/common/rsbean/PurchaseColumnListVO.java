/*
 * Keeps columns in a process-wide static map by id, so a later screen can look up a column put
 * there earlier.
 */
package com.vellalix.common.rsbean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A special area (column) of the shop, with its own hot keywords.
 */
public class PurchaseColumnListVO implements Serializable {

    private static final Map<String, PurchaseColumnListVO> CACHE = new HashMap<>();

    public String columnId;
    public String columnName;
    public List<String> hotKeyWords;

    /**
     * The column the app has cached under this id, or null.
     */
    public static PurchaseColumnListVO getItem(String columnId) {
        // Null when no column was put under this id.
        return CACHE.get(columnId);
    }

    public static void putItem(PurchaseColumnListVO column) {
        // A later column with the same id replaces the earlier one; nothing here removes entries.
        CACHE.put(column.columnId, column);
    }
}
