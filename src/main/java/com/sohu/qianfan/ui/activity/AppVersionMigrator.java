/*
 * Runs one-time upgrade steps when the version code saved in the "sp_clear" preference file
 * differs from the running version code, then saves the running code so the steps do not repeat. A
 * stored 0, which is also the default read, or 56 runs both steps; 58 runs only the coin clear;
 * any other value runs none.
 */
package com.sohu.qianfan.ui.activity;

import app.music.data.MusicDbHelper;
import app.prefs.PreferenceBridge;
import app.runtime.DeviceInfo;

class AppVersionMigrator {
    private static final String VERSION_KEY = "app_version";
    private static final String SP_CLEAR_NAME = "sp_clear";
    /**
     * Shared with the helpers and set by migrateIfVersionChanged before they are called.
     */
    private static int cachedVersion;

    static void migrateIfVersionChanged() {
        cachedVersion = PreferenceBridge.getFromFile(SP_CLEAR_NAME, VERSION_KEY, 0);
        if (cachedVersion != DeviceInfo.getInstance().getVersionCode()) {
            switch (cachedVersion) {
                case 0:
                case 56: {
                    upgradeDatabase();
                }
                // fall through
                case 58: {
                    clearCoinCache();
                }
            }
            PreferenceBridge.putToFile(SP_CLEAR_NAME, VERSION_KEY, DeviceInfo.getInstance().getVersionCode());
        }
    }

    private static void upgradeDatabase() {
        if (cachedVersion != DeviceInfo.getInstance().getVersionCode()) {
            // The returned database is not kept; the call is made for the helper's side effects.
            MusicDbHelper.getInstance().getWritableDatabase();
        }
    }

    private static void clearCoinCache() {
        if (cachedVersion != DeviceInfo.getInstance().getVersionCode()) {
            PreferenceBridge.removeFromFile("USERINFO_PREF", "COIN");
        }
    }
}
