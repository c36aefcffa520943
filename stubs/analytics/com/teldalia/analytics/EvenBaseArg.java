/*
 * Stand-in for the teldalia analytics service: an event as the app reports it. The real service
 * sends events to an analytics backend; this one only carries them to YJPAgent, which logs them.
 * T is the type of the event's custom arguments (usually a Map).
 */
package com.teldalia.analytics;

public class EvenBaseArg<T> {
    public final String id;
    public final String name;
    public String pageId;
    private T customArg;

    public EvenBaseArg(String id, String name, T customArg) {
        this(id, name, null, customArg);
    }

    public EvenBaseArg(String id, String name, String pageId, T customArg) {
        this.id = id;
        this.name = name;
        this.pageId = pageId;
        this.customArg = customArg;
    }

    public void setPageID(String pageId) {
        this.pageId = pageId;
    }

    public T getCustomArg() {
        return customArg;
    }

    public void setCustomArg(T customArg) {
        this.customArg = customArg;
    }

    @Override
    public String toString() {
        return id + " " + name + " page=" + pageId + " " + customArg;
    }
}
