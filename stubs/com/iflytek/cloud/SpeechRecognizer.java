// Stand-in for the iFlytek speech SDK, which no registry serves: there is no speech engine here: a session never starts and startListening answers with an error code.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The code startListening gives: no recognition engine is installed. */
    public static final int ERROR_ENGINE_NOT_INSTALLED = 21001;

    private final Map<String, String> parameters = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public boolean isListening() {
        return false;
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_ENGINE_NOT_INSTALLED;
    }

    /** No session ever starts, so there is none to cancel. */
    public void cancel() {
    }

    public boolean destroy() {
        parameters.clear();
        return true;
    }
}
