/*
 * Both overloads end in the String version, which drops a null context and blank text.
 */
package com.alvovo.tools.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; empty text shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        if (context != null && !StringUtil.isEmpty(text)) {
            // Uses the application context, so the toast does not hold on to an activity that may
            // be finishing.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a string resource.
     */
    public static void show(Context context, int textRes) {
        if (context != null) {
            show(context, context.getString(textRes));
        }
    }
}
