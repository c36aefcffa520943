/*
 * Sizes list pages from the screen height so that the first page more than fills the screen.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * How many rows a list page asks for: the screen's default, or more when two screens' worth of
 * rows would not fit in it.
 */
public class PageSizeUtils {

    /**
     * The height of one product row, in dp.
     */
    private static final int ROW_HEIGHT_DP = 120;

    public static int getPageSize(Context context, int defaultSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height in dp divided by the row height, rounded up: 1920 px at density 3 is 640 dp, or
        // 5.33 rows, so 6. Doubled that gives 12, which beats a default of 10.
        int rowsPerScreen = (int) Math.ceil(metrics.heightPixels / metrics.density / ROW_HEIGHT_DP);
        return Math.max(defaultSize, 2 * rowsPerScreen);
    }
}
