/*
 * Stand-in for the teldalia analytics service: an event as the app reports it. The real service
 * sends events to an analytics backend; this one only carries them to YJPAgent, which logs them.
 */
package com.teldalia.analytics;

import java.util.Map;

public class EvenBaseArg {
    public final String id;
    public final String name;
    public String pageId;
    public final Map<String, Object> args;

    public EvenBaseArg(String id, String name, Map<String, Object> args) {
        this(id, name, null, args);
    }

    public EvenBaseArg(String id, String name, String pageId, Map<String, Object> args) {
        this.id = id;
        this.name = name;
        this.pageId = pageId;
        this.args = args;
    }

    public void setPageID(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public String toString() {
        return id + " " + name + " page=" + pageId + " " + args;
    }
}
