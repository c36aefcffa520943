/*
 * Stand-in for the iFlytek speech SDK's recognizer (com.iflytek.cloud), a cloud dictation service
 * fed by the device's microphone. It "hears" the text of the system property "speech.heard"
 * (nothing when unset) and reports a session on the main thread, as the SDK does: the beginning of
 * speech, the volume, the end of speech, then the result in the SDK's dictation JSON
 * ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}), a text with spaces as one partial result per
 * part, each space starting a part and the last part marked last ("ls"). cancel() drops what a
 * session has yet to report.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    private static final String HEARD = "speech.heard";

    private static SpeechRecognizer recognizer;

    private int session;
    private boolean listening;

    /**
     * The one recognizer; the listener hears that it is ready.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /**
     * Settings are taken and left unused: the stand-in hears the same whatever they say.
     */
    public void setParameter(String key, String value) {
    }

    /**
     * Starts a session that hears the text set under "speech.heard".
     */
    public int startListening(final RecognizerListener listener) {
        final int current = ++session;
        final String heard = System.getProperty(HEARD, "");
        listening = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (current != session) {
                    return;
                }
                listener.onBeginOfSpeech();
                // One volume report only, fixed at 15, or 0 when nothing is heard, with an empty
                // buffer; the SDK reports the volume again and again while recording and passes
                // the recorded audio.
                listener.onVolumeChanged(heard.isEmpty() ? 0 : 15, new byte[0]);
                listening = false;
                listener.onEndOfSpeech();
                String[] parts = heard.split("(?= )");
                for (int i = 0; i < parts.length && current == session; i++) {
                    boolean last = i == parts.length - 1;
                    listener.onResult(new RecognizerResult(dictation(parts[i], i + 1, last)), last);
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    /**
     * Stops hearing; what was heard is still reported.
     */
    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        session++;
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    public void destroy() {
        cancel();
        recognizer = null;
    }

    /**
     * The text as the sn-th sentence of dictation JSON; no words for no text.
     */
    private static String dictation(String text, int sn, boolean last) {
        try {
            JSONArray words = new JSONArray();
            if (!text.isEmpty()) {
                words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", words).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
