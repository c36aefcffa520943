package com.alvovo.tools.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; empty text shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        if (context != null && !StringUtil.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shrunk name of {@link #show(Context, String)}.
     */
    public static void a(Context context, String text) {
        show(context, text);
    }

    /**
     * Same as {@link #show(Context, String)}.
     */
    public static void showToast(Context context, String text) {
        show(context, text);
    }

    /**
     * Shows a string resource.
     */
    public static void a(Context context, int textRes) {
        if (context != null) {
            show(context, context.getString(textRes));
        }
    }
}
