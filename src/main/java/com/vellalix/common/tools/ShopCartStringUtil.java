package com.vellalix.common.tools;

import com.alvovo.tools.utils.GsonTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Objects made ready to travel in a route URL.
 */
public class ShopCartStringUtil {

    /**
     * The object's JSON, URL-encoded as UTF-8; "null" for null.
     */
    public static String getUTF8Json(Object object) {
        try {
            return URLEncoder.encode(GsonTools.toJson(object), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
