/*
 * Local SharedPreferences access used by PreferenceBridge. Each method uses the default
 * preferences when the file name is null or empty, and otherwise the named private file, then
 * writes, reads or removes one typed value. After a write or removal it calls
 * QianFanContext.syncPreferences with the file name, the preferences object and the key, and a
 * full clear passes CLEAR_ALL_VALUES_KEY as that key. Reads return the value in a Bundle under
 * PreferenceBridge.VALUE_KEY, typed by the default. The last three methods delegate to PrefsStore.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sohu.qianfan.base.QianFanContext;

/**
 * 离线数据处理类
 */
public class PreferenceStore {
    /**
     * Sentinel key passed to syncPreferences when a whole file is cleared rather than a single
     * key.
     */
    public static final String CLEAR_ALL_VALUES_KEY = "KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES";

    public static void putPreference(final Context context, String fileName, String key, Object value) {
        // A null context makes the call do nothing, including the sync.
        if (context != null) {
            SharedPreferences sharedPreference;
            if (TextUtils.isEmpty(fileName)) {
                sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            // Each branch opens its own editor and uses apply, which updates memory at once and
            // writes to disk asynchronously. A value of any other type, or null, writes nothing,
            // but the sync below still runs.
            if (value instanceof Boolean) {
                sharedPreference.edit().putBoolean(key, (Boolean) value).apply();
            } else if (value instanceof Integer) {
                sharedPreference.edit().putInt(key, (Integer) value).apply();
            } else if (value instanceof String) {
                sharedPreference.edit().putString(key, (String) value).apply();
            } else if (value instanceof Float) {
                sharedPreference.edit().putFloat(key, (Float) value).apply();
            } else if (value instanceof Long) {
                sharedPreference.edit().putLong(key, (Long) value).apply();
            }
            // Runs after apply has already updated the in-memory preferences, so the sync sees the
            // new value.
            QianFanContext.getInstance().syncPreferences(fileName, sharedPreference, key);
        }
    }

    /**
     * The returned Bundle is never null. It stays empty when context is null or when defaultValue
     * is not one of the five handled types.
     */
    public static Bundle getPreference(final Context context, String fileName, String key, Object defaultValue) {
        Bundle bundle = new Bundle();
        if (context != null) {
            SharedPreferences sharedPreference;
            if (TextUtils.isEmpty(fileName)) {
                sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }

            // The default's runtime type selects the getter; for example, an Integer default of 0
            // calls getInt(key, 0). If the key holds a value of another type, SharedPreferences
            // throws ClassCastException.
            if (defaultValue instanceof Boolean) {
                bundle.putBoolean(PreferenceBridge.VALUE_KEY, sharedPreference.getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Integer) {
                bundle.putInt(PreferenceBridge.VALUE_KEY, sharedPreference.getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof String) {
                bundle.putString(PreferenceBridge.VALUE_KEY, sharedPreference.getString(key, (String) defaultValue));
            } else if (defaultValue instanceof Float) {
                bundle.putFloat(PreferenceBridge.VALUE_KEY, sharedPreference.getFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Long) {
                bundle.putLong(PreferenceBridge.VALUE_KEY, sharedPreference.getLong(key, (Long) defaultValue));
            }
        }
        return bundle;
    }

    public static void clearPreference(final Context context, String fileName, String valueKey) {
        if (context != null) {
            SharedPreferences sharedPreference;
            if (TextUtils.isEmpty(fileName)) {
                sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            // A null valueKey clears the whole file, and the sentinel replaces it before the sync,
            // so syncPreferences receives CLEAR_ALL_VALUES_KEY instead of null.
            if (valueKey == null) {
                valueKey = CLEAR_ALL_VALUES_KEY;
                sharedPreference.edit().clear().apply();
            } else {
                sharedPreference.edit().remove(valueKey).apply();
            }
            QianFanContext.getInstance().syncPreferences(fileName, sharedPreference, valueKey);
        }
    }

    /**
     * Reads key from the default preferences, with the type of defaultValue.
     */
    public static Object get(String key, Object defaultValue) {
        return PrefsStore.get(key, defaultValue);
    }

    /**
     * Writes key to the default preferences.
     */
    public static void put(String key, Object value) {
        PrefsStore.put(key, value);
    }

    /**
     * Removes every value of the named preferences file.
     */
    public static void clear(String fileName) {
        PrefsStore.clear(fileName);
    }
}
