/*
 * Adjusts a TabLayout's tab views in place: each tab gets an equal width by weight, the given side
 * margins and no side padding.
 */
package com.vellalix.common.widgets;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TabLayoutUtils {

    /**
     * Narrows each tab, and so its indicator, by the given margins in dp; the tab's side padding
     * goes, so that its title keeps the tab's whole width.
     */
    public static void setIndicator(TabLayout tabs, float leftDp, float rightDp) {
        // The first child of the TabLayout is taken as the strip that holds the tab views.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // dp is converted to pixels by screen density and then truncated: e.g. 10 dp at density
        // 2.75 gives 27 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // A width of 0 with weight 1 gives every tab an equal share of the strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.setPadding(0, tab.getPaddingTop(), 0, tab.getPaddingBottom());
            tab.invalidate();
        }
    }
}
