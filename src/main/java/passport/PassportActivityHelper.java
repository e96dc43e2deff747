package passport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import callback.ResultCallback;

/**
 * Runs the scripts the passport server hands a login screen, in a WebView of that screen. A login
 * request first fetches the "jf" code script; the script, run here, yields the cookie text whose
 * "jv" value the request then carries.
 */
public class PassportActivityHelper {

    public final Activity activity;

    public WebView webView;

    public PassportActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the script on the main thread. With readDocumentCookie, the result is the page's
     * document.cookie once the script has run (the script sets the cookie); else it is the value
     * of the script's last expression. An empty result, or a screen that has gone, is a failure.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void fetchCookie(final String script, final boolean readDocumentCookie, final ResultCallback callback) {
        if (TextUtils.isEmpty(script)) {
            callback.onFailure("empty script");
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                callback.onFailure("screen closed");
                return;
            }
            if (webView == null) {
                webView = new WebView(activity);
                webView.getSettings().setJavaScriptEnabled(true);
            }
            webView.evaluateJavascript(script, value -> {
                if (!readDocumentCookie) {
                    deliver(unquote(value), callback);
                    return;
                }
                webView.evaluateJavascript("document.cookie",
                        cookie -> deliver(unquote(cookie), callback));
            });
        });
    }

    static void deliver(String result, ResultCallback callback) {
        if (TextUtils.isEmpty(result)) {
            callback.onFailure("no cookie");
        } else {
            callback.onResult(result);
        }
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
