package com.alvovo.tools.utils;

import java.math.BigDecimal;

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
        return text == null || text.trim().length() == 0;
    }

    /**
     * Shrunk name of {@link #isEmpty(String)}.
     */
    public static boolean b(String text) {
        return isEmpty(text);
    }

    /**
     * "" for null.
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Shrunk name of {@link #nullToEmpty(String)}.
     */
    public static String a(String text) {
        return nullToEmpty(text);
    }

    /**
     * Text to show: "" for null or the text "null".
     */
    public static String safeText(String text) {
        return text == null || "null".equals(text) ? "" : text;
    }

    public static String getCurrencySymbol() {
        return CURRENCY;
    }

    /**
     * Same as {@link #getCurrencySymbol()}.
     */
    public static String getMoneySymbol() {
        return getCurrencySymbol();
    }

    /**
     * Same as {@link #getCurrencySymbol()}.
     */
    public static String getPriceSymbol() {
        return getCurrencySymbol();
    }

    /**
     * Shrunk name of {@link #getCurrencySymbol()}.
     */
    public static String a() {
        return getCurrencySymbol();
    }

    /**
     * The sign put before a count, as in "x2件".
     */
    public static String b() {
        return "x";
    }

    /**
     * A money amount without trailing zeros, at most two decimals: 12.5 gives "12.5", 3.0 gives "3".
     */
    public static String a(double amount) {
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return value.signum() == 0 ? "0" : value.toPlainString();
    }
}
