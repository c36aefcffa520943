/*
 * Reads density and size from DisplayMetrics: dip2px uses the context's resources, dp2px the
 * system's.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels and reads the screen size.
 */
public class DisplayUtil {

    /**
     * dp to whole pixels, rounded, with the context's density.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values: 3dp at density 1.5 is 4.5, which
        // becomes 5.0 and gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp to pixels with the system density, for callers without a context.
     */
    public static float dp2px(float dp) {
        // The result is not rounded and ignores any density specific to a context.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
