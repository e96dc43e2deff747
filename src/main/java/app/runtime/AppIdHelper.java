package app.runtime;

/**
 * The app's id on the QQ open platform, which the QQ login and share SDK are created with.
 */
public final class AppIdHelper {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private AppIdHelper() {
    }

    public static String getAppId() {
        return QQ_APP_ID;
    }
}
