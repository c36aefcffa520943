/*
 * Route.typeOf reads key and type directly. The first ExtendType whose key matches overrides the
 * parameter's declared type for Gson.
 */
package com.zenderix.router;

import java.lang.reflect.Type;

/**
 * Says that the route parameter under key holds JSON of the given type.
 */
public class ExtendType {
    final String key;
    final Type type;

    public ExtendType(String key, Type type) {
        this.key = key;
        this.type = type;
    }
}
