/*
 * Shows a toast at long or short length, either at once or after a delay. Both public methods
 * build the toast immediately and hand it to showWithDelay.
 */
package com.mirito.shopmall.product.search.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast 工具类，用来显示
 */
public class ToastTools {

    /**
     * delay is in milliseconds before showing; the toast length is fixed by the method name.
     */
    public static void showLong(Context context, String content, int delay) {
        showWithDelay(Toast.makeText(context, content, Toast.LENGTH_LONG), delay);
    }

    public static void showShort(Context context, String content, int delay) {
        showWithDelay(Toast.makeText(context, content, Toast.LENGTH_SHORT), delay);
    }

    private static void showWithDelay(final Toast toast, final int delay) {
        // A delay of zero or less shows the toast synchronously on the calling thread.
        if (delay <= 0) {
            toast.show();
        } else {
            // A Handler made with no arguments uses the calling thread's Looper, so delayed toasts
            // must be requested from a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            }, delay);
        }
    }
}
