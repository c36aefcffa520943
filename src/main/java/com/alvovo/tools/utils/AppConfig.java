/*
 * A lazily made singleton holding a table from names to ints. The table is filled once, in the
 * constructor, with the display height read from the system resources; any other name reads as 0.
 */
package com.alvovo.tools.utils;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Values about the device that the app reads by name, such as "screen_hight" (the screen height
 * in pixels).
 */
public class AppConfig {

    private static AppConfig instance;
    private final Map<String, Integer> values = new HashMap<>();

    private AppConfig() {
        // Resources.getSystem needs no Context, so the height is taken when getInstance first runs
        // and is not read again, for example after a rotation.
        values.put("screen_hight", Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The value under the key, or 0 when there is none.
     */
    public int getInt(String key) {
        Integer value = values.get(key);
        return value != null ? value : 0;
    }
}
