package com.sohu.passport.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Runs the js signature the server sends before a login and hands back its result, the js code
 * the login carries. The script runs in a WebView on the main thread.
 */
public class SettingsProvider {
    private static SettingsProvider instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SettingsProvider get(Context context) {
        if (instance == null) {
            instance = new SettingsProvider();
        }
        return instance;
    }

    public interface JsCodeCallback {
        void onJsCodeResult(String jsCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void requestJsCode(Context context, String jsSig, JsCodeCallback callback) {
        final Context appContext = context.getApplicationContext();
        mainHandler.post(() -> {
            WebView webView = new WebView(appContext);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.evaluateJavascript(jsSig, value -> {
                webView.destroy();
                callback.onJsCodeResult(unquote(value));
            });
        });
    }

    /** evaluateJavascript hands back a JSON value: a string result comes quoted. */
    static String unquote(String value) {
        if (value == null || "null".equals(value)) {
            return "";
        }
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return value;
    }
}
