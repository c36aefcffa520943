/*
 * Compares the stored address version with the one last recorded for each Context. The WeakHashMap
 * drops a screen's entry once its Context is collected.
 */
package com.vellalix.common.tools;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells a screen whether the user's receiving address has changed since it last asked, so that it
 * loads again for the new address.
 */
public class AddressPresenter {

    /**
     * The address version each screen has seen.
     */
    private static final Map<Context, Integer> SEEN = new WeakHashMap<>();

    /**
     * True when the address changed since this screen's previous call; the first call of a screen
     * is false. Either way the screen has now seen the current address.
     */
    public static boolean isNotRefreshAfterAddressChange(Context context) {
        int version = SPStorage.getAddressVersion(context);
        Integer seen = SEEN.put(context, version);
        // Example: a first call at version 3 gives false; after an address change, version 4 gives
        // true, and the next call gives false. The Integer seen is unboxed, so the values compare
        // numerically.
        return seen != null && seen != version;
    }
}
