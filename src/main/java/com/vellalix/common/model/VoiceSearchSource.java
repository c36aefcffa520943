/*
 * Gives each voice-search entry point a fixed int code, read through source: 其他 is 0 and 列表 is 1.
 */
package com.vellalix.common.model;

/**
 * Where voice search was opened from: a list that waits for the words (列表), or anywhere else (其他).
 */
public enum VoiceSearchSource {
    其他(0), 列表(1);

    public final int source;

    VoiceSearchSource(int source) {
        this.source = source;
    }
}
