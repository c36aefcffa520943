/*
 * Static helpers with no state; isEmpty is the blank check that GsonTools and ToastUtils rely on.
 */
package com.alvovo.tools.utils;

/**
 * String checks and money text shared by the app's modules.
 */
public class StringUtil {

    /**
     * The currency symbol put before every price.
     */
    private static final String CURRENCY = "¥";

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String text) {
        // trim strips leading and trailing characters up to U+0020, so text made only of spaces or
        // tabs counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /**
     * "" for null.
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Text to show: "" for null or the text "null".
     */
    public static String safeText(String text) {
        // Only the exact lowercase text "null" is blanked; "NULL" or " null" pass through
        // unchanged.
        return text == null || "null".equals(text) ? "" : text;
    }

    public static String getCurrencySymbol() {
        return CURRENCY;
    }

    /**
     * The sign put before a count, as in "x2件".
     */
    public static String getCountPrefix() {
        return "x";
    }
}
