/*
 * A builder collects key-value pairs in a HashMap and hands that same map to the Arg it builds.
 */
package com.vellalix.common.agentbean;

import java.util.HashMap;
import java.util.Map;

/**
 * The named values of an analytics event.
 */
public class Arg {

    private final Map<String, Object> args;

    private Arg(Map<String, Object> args) {
        this.args = args;
    }

    public Map getArgs() {
        return args;
    }

    public static class Builder {
        private final Map<String, Object> args = new HashMap<>();

        public Builder put(String key, Object value) {
            // A repeated key keeps its last value; HashMap accepts null keys and null values.
            args.put(key, value);
            return this;
        }

        public Arg build() {
            // The map is shared, not copied, so put calls made after build still change the built
            // Arg.
            return new Arg(args);
        }
    }
}
