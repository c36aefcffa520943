/*
 * Wraps an OkHttp Call with a flag that callers can check through isCanceled.
 */
package com.alvovo.tools.okhttp.request;

import okhttp3.Call;

/**
 * A request in flight; cancelling it drops its answer before any callback runs.
 */
public class RequestCall {

    private final Call call;
    /**
     * volatile, so a cancel made on one thread is seen by the thread that delivers the answer.
     */
    private volatile boolean canceled;

    public RequestCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        canceled = true;
        call.cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }
}
