package com.alvovo.tools.utils;

/**
 * String checks shared by the app's modules.
 */
public class StringUtil {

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
}
