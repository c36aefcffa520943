/*
 * Holds the hooks of one request and routes a result to them through deliver. deliver maps a
 * numeric code to exactly one hook and always finishes with after().
 */
package com.vellalix.common.callback;

import com.vellalix.common.rsbean.base.RSBase;

import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * What ApiUtils reports of a request, on the main thread: before(request) when it is sent, then
 * one of onSuccess, onNetworknotvalide (no network), onSericeErr (the server answered success
 * false) or onSericeExp (the call failed or the answer could not be read), then after(). The
 * answer is parsed into getModleClass().
 */
public abstract class ModelCallback {

    /**
     * The class the answer is parsed into.
     */
    protected abstract Class<?> getModleClass();

    public void before(Request request) {
    }

    public void after() {
    }

    public void onNetworknotvalide() {
    }

    protected void onSuccess(RSBase rsBase) {
    }

    protected void onSericeErr(RSBase rsBase) {
    }

    protected void onSericeExp(Exception error) {
    }

    /**
     * The type the answer is parsed into; subclasses with a generic answer type give it here.
     */
    public Type getResponseType() {
        // This is the default for non-generic callbacks. BaseModelCallback overrides it and
        // derives getModleClass from it instead, so the two never call each other in a loop.
        return getModleClass();
    }

    /**
     * Hands a result to the hooks: code 0 success, else one of the BaseModelCallback codes.
     * after() runs last in every case.
     */
    public final void deliver(int code, Exception error, RSBase rsBase) {
        try {
            // Any code other than 0, NETWORK and SERVER, such as EXCEPTION or DATA, goes to
            // onSericeExp. The code itself is not passed on, so BaseModelCallback works out DATA
            // again from the exception type.
            if (code == 0) {
                onSuccess(rsBase);
            } else if (code == BaseModelCallback.NETWORK) {
                onNetworknotvalide();
            } else if (code == BaseModelCallback.SERVER) {
                onSericeErr(rsBase);
            } else {
                onSericeExp(error);
            }
        } finally {
            // The finally block runs after() even when a hook throws, and the exception still
            // propagates afterwards.
            after();
        }
    }
}
