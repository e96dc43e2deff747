package app.agent;

import android.os.Build;
import android.text.TextUtils;

/**
 * The app key and the user agent that the passport and login requests carry.
 */
public class AppKeyInfo {

    /**
     * The key the passport service gave this app; like the app id, it is filled in per build.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static String getAppKey() {
        return APP_KEY;
    }

    /**
     * The system's http.agent, or the default one when the system has none.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return TextUtils.isEmpty(agent) ? getDefaultUserAgent() : agent;
    }

    /**
     * A user agent in the form the platform's own HTTP stack uses, such as
     * "Dalvik/2.1.0 (Linux; U; Android 14; Pixel 8 Build/UD1A)".
     */
    public static String getDefaultUserAgent() {
        return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + ")";
    }
}
