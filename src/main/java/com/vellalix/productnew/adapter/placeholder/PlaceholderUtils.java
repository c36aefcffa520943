/*
 * Tracks the views it has covered, so removeAllPlaceholders can restore exactly those and then
 * forget them.
 */
package com.vellalix.productnew.adapter.placeholder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alvovo.vellalix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Covers views with a grey block while their data loads; removeAllPlaceholders gives each view
 * back the background it had.
 */
public class PlaceholderUtils {

    private Map<View, Drawable> backgrounds = new HashMap<>();

    public void show(View... views) {
        for (View view : views) {
            // Only the first show saves a view's background, so a repeated show does not record
            // the grey block as the one to restore; containsKey also keeps a null background as
            // saved.
            if (!backgrounds.containsKey(view)) {
                backgrounds.put(view, view.getBackground());
            }
            view.setBackgroundResource(R.drawable.placeholder_utils_block);
        }
    }

    public void removeAllPlaceholders() {
        for (Map.Entry<View, Drawable> entry : backgrounds.entrySet()) {
            entry.getKey().setBackground(entry.getValue());
        }
        // After clearing, the next show saves each view's background again.
        backgrounds.clear();
    }
}
