/*
 * Builds the share text in two setters that each return this for chaining; share then sends it
 * with ACTION_SEND as plain text.
 */
package com.vellalix.common.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Shares a page of the shop's mini program: its path with the parameters as a query, after a
 * description, through the system's share sheet.
 */
public class ShareUtils {

    private final Activity activity;
    private String page = "";
    private String description = "";

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keys and values are appended by toString() without URL encoding, in the map's iteration
     * order. Path a with {id=5, n=2} gives a?id=5&n=2, and null or empty params leave the path
     * alone.
     */
    public ShareUtils setPage(String path, ArrayMap<String, Object> params) {
        StringBuilder sb = new StringBuilder(path);
        if (params != null) {
            char separator = '?';
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
                separator = '&';
            }
        }
        page = sb.toString();
        return this;
    }

    public ShareUtils setDescription(String description) {
        // Kept non-null so that share never writes "null" into the text.
        this.description = description == null ? "" : description;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, description);
        // The description, a line break, then the page.
        intent.putExtra(Intent.EXTRA_TEXT, description + "\n" + page);
        activity.startActivity(Intent.createChooser(intent, description));
    }
}
