/*
 * Compares the version code saved in preferences with the running one. On a change it saves the
 * new code, removing the cached coin value first when the saved code was 0 or 58.
 */
package app.version;

import app.prefs.PrefsStore;
import app.runtime.DeviceInfo;

public class AppVersionChecker {

    public static final String clearFlagKey = "sp_clear";
    public static final String versionKey = "app_version";

    /**
     * Stays 0 until checkAppVersion runs, and is also 0 when nothing is stored.
     */
    public static int savedVersion = 0;

    public static void checkAppVersion() {
        // Nothing stored under versionKey reads as 0, which counts as a change whenever the
        // running code is not 0.
        savedVersion = (int) PrefsStore.get(clearFlagKey, versionKey, 0);
        if (savedVersion != DeviceInfo.getInstance().getVersionCode()) {
            // 从版本0或58升级时清除本地金币缓存
            if (savedVersion == 0 || savedVersion == 58) {
                clearUserCoin();
            }
            PrefsStore.put(clearFlagKey, versionKey, DeviceInfo.getInstance().getVersionCode());
        }
    }

    public static void clearUserCoin() {
        // Called from checkAppVersion only after a mismatch, so there it always goes on to remove
        // COIN.
        if (savedVersion == DeviceInfo.getInstance().getVersionCode()) {
            return;
        }
        PrefsStore.remove("USERINFO_PREF", "COIN");
    }
}
