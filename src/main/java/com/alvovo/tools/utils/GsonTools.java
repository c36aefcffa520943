/*
 * Wraps one static Gson. Both fromJson overloads end in the Type version, which turns blank input
 * and parse failures into null instead of throwing.
 */
package com.alvovo.tools.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects, with one shared Gson.
 */
public class GsonTools {

    private static final Gson GSON = new Gson();

    /**
     * Null for null, empty or malformed JSON.
     */
    public static <T> T fromJson(String json, Type type) {
        // isEmpty also counts whitespace-only text as empty, so "  " gives null without reaching
        // Gson.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * {@link #fromJson(String, Type)} for a class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
