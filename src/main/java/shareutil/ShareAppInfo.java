package shareutil;

/**
 * The app's credentials with the SNS share SDK (the same pair QFShareUtil hands SNSShareSdk.init).
 */
public final class ShareAppInfo {
    private static final String APP_KEY = "YOUR_SNS_APP_KEY";
    private static final String APP_ID = "YOUR_SNS_APP_ID";

    private ShareAppInfo() {
    }

    public static String appKey() {
        return APP_KEY;
    }

    public static String appId() {
        return APP_ID;
    }
}
