/*
 * Sends each request as a JSON POST and turns the outcome into one code for the callback. The code
 * is NETWORK when offline, EXCEPTION on an I/O failure, DATA when the HTTP status fails or the
 * body parses to nothing, SERVER when the body's success flag is false, and 0 otherwise. Every
 * result passes through deliver, which moves to the main thread and drops the result if the
 * RequestCall was cancelled.
 */
package com.vellalix.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.GsonTools;
import com.google.gson.JsonParseException;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.callback.ModelCallback;
import com.vellalix.common.rsbean.base.RSBase;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request bean as JSON and hands the parsed answer to the callback on the main thread
 * (see ModelCallback for the order of its calls).
 */
public class ApiUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every post, so all requests share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestCall post(Context context, String url, Object request, final ModelCallback callback) {
        Request httpRequest = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, GsonTools.toJson(request))).build();
        Call call = CLIENT.newCall(httpRequest);
        final RequestCall requestCall = new RequestCall(call);
        // Called on the caller's thread before any result arrives, even when the device is
        // offline.
        callback.before(httpRequest);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // No request goes out, yet the result still arrives later through the main-thread
            // handler, not inside post.
            deliver(requestCall, callback, BaseModelCallback.NETWORK, null, null);
            return requestCall;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(requestCall, callback, BaseModelCallback.EXCEPTION, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    RSBase rsBase = GsonTools.fromJson(body, callback.getResponseType());
                    // A non-2xx status and a body that parses to null both count as DATA, with the
                    // raw body as the exception message.
                    if (!response.isSuccessful() || rsBase == null) {
                        deliver(requestCall, callback, BaseModelCallback.DATA, new JsonParseException(body), null);
                    } else if (!rsBase.success) {
                        deliver(requestCall, callback, BaseModelCallback.SERVER, null, rsBase);
                    } else {
                        deliver(requestCall, callback, 0, null, rsBase);
                    }
                } catch (IOException e) {
                    // Reading the body can throw; that counts as EXCEPTION, like a failed call.
                    deliver(requestCall, callback, BaseModelCallback.EXCEPTION, e, null);
                } finally {
                    // Closing in finally frees the response on every path.
                    response.close();
                }
            }
        });
        return requestCall;
    }

    private static void deliver(final RequestCall requestCall, final ModelCallback callback, final int code,
                                final Exception e, final RSBase rsBase) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread just before delivery, so cancelling at any time
                // before this drops the result, the offline one included.
                if (requestCall.isCanceled()) {
                    return;
                }
                if (code != 0) {
                    Log.w("ApiUtils", "request failed with code " + code, e);
                }
                callback.deliver(code, e, rsBase);
            }
        });
    }
}
