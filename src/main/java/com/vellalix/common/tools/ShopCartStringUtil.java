/*
 * Serialises an object with GsonTools so that ShopCartUtil can place it as the item value of its
 * cart route.
 */
package com.vellalix.common.tools;

import com.alvovo.tools.utils.GsonTools;

/**
 * Objects made ready to travel in a route URL.
 */
public class ShopCartStringUtil {

    /**
     * The object's JSON, as the router takes it: Gson escapes "&" and "=" in strings, so each
     * value stands whole in the route URL; "null" for null.
     */
    public static String getUTF8Json(Object object) {
        return GsonTools.toJson(object);
    }
}
