/*
 * Stand-in for the teldalia analytics service: logs each event under the tag "YJPAgent" instead of
 * sending it to an analytics backend.
 */
package com.teldalia.analytics;

import android.util.Log;

public class YJPAgent {

    public static void onEvent(EvenBaseArg event) {
        Log.i("YJPAgent", event.toString());
    }
}
