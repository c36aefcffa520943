/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): a failed session, with its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }

    /**
     * withCode is ignored here; the SDK adds the error code when it is true.
     */
    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }
}
