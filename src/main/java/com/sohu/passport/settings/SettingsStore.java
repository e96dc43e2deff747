/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each stored value.
 * Strings read as empty when absent, the env type as -1 and the key time as 0, and every write is
 * applied in the background.
 */
package com.sohu.passport.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the passport keeps across starts: the device id, the environment it last ran in, and the
 * operators' keys with the time and app version they were fetched for.
 */
public class SettingsStore {
    /**
     * Renaming the file would leave every earlier value unread.
     */
    private static final String FILE = "passport_sdk_settings";

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        // The application context keeps the store from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static SettingsStore of(Context context) {
        // Each call builds a new wrapper, but the platform returns the same preferences for one
        // file name, so every wrapper sees the same values.
        return new SettingsStore(context);
    }

    private String get(String key) {
        // A missing key gives an empty string, never null, so callers test for emptiness.
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        // apply writes to disk later but changes the in-memory values at once, so a read right
        // after sees the new value; a failed write is not reported.
        prefs.edit().putString(key, value).apply();
    }

    public String getGid() { return get("gid"); }

    public void setGid(String gid) { put("gid", gid); }

    /** 1 online, 0 test, -1 none recorded. */
    public int getEnvType() { return prefs.getInt("env_type", -1); }

    public void setEnvType(int envType) { prefs.edit().putInt("env_type", envType).apply(); }

    public String getVersionName() { return get("version_name"); }

    public void setVersionName(String versionName) { put("version_name", versionName); }

    public long getKeyTime() { return prefs.getLong("key_time", 0L); }

    public void setKeyTime(long keyTime) { prefs.edit().putLong("key_time", keyTime).apply(); }

    public String getChannelId() { return get("channel_id"); }

    public void setChannelId(String channelId) { put("channel_id", channelId); }

    public String getCmccAppId() { return get("cmcc_app_id"); }

    public void setCmccAppId(String value) { put("cmcc_app_id", value); }

    public String getCmccAppKey() { return get("cmcc_app_key"); }

    public void setCmccAppKey(String value) { put("cmcc_app_key", value); }

    public String getTelecomAppId() { return get("telecom_app_id"); }

    public void setTelecomAppId(String value) { put("telecom_app_id", value); }

    public String getTelecomAppKey() { return get("telecom_app_key"); }

    public void setTelecomAppKey(String value) { put("telecom_app_key", value); }

    public String getUnicomPublicKey() { return get("unicom_public_key"); }

    public void setUnicomPublicKey(String value) { put("unicom_public_key", value); }

    public String getUnicomPrivateKey() { return get("unicom_private_key"); }

    public void setUnicomPrivateKey(String value) { put("unicom_private_key", value); }
}
