/*
 * Walks the ws array of one recognizer result with org.json and builds a single string from it.
 */
package com.vellalix.common.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the speech recognizer's dictation JSON.
 */
public class JsonParser {

    /**
     * The words of a dictation result, the first candidate of each joined: {"ws":[{"cw":[{"w":...}]}]}.
     * What was read before malformed JSON.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // Only candidate 0 is read. A segment with an empty cw array or no w throws, which
                // ends the loop and keeps the words read before it.
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
