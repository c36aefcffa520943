/*
 * A plain holder with getters and setters, and both fields stay null until set. Being
 * Serializable, it can be put whole into an Intent or Bundle extra.
 */
package com.vellalix.common.model;

import java.io.Serializable;

/**
 * What the web page screen opens: the page's address, and the screen it was opened from.
 */
public class WebModel implements Serializable {
    private String url;
    private String source;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
