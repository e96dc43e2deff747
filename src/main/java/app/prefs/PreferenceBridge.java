/*
 * Static entry point for reading, writing and removing SharedPreferences values. When
 * QianFanContext reports it is initialized, calls go straight to PreferenceStore in this process.
 * Otherwise the request is packed into a Bundle and sent through ContentResolver.call to the
 * storage provider, with the action name as the method, the preference key as the argument, and
 * the file name and value in the extras. For reads, a null reply from the provider also falls back
 * to PreferenceStore.
 */
package app.prefs;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.qianfan.base.QianFanContext;

/**
 * 离线数据处理类
 */
public class PreferenceBridge {

    /**
     * Action names passed as the method of ContentResolver.call. The keys below name the Bundle
     * entries that carry the file name, the value and the default.
     */
    public static final String SET_PREF_ACTION = "set_pref";
    public static final String GET_PREF_ACTION = "get_pref";
    public static final String REMOVE_PREF_ACTION = "remove_pref";
    public static final String FILE_NAME_KEY = "file_name";
    public static final String VALUE_KEY = "value";
    public static final String DEFAULT_VALUE_KEY = "default_value";

    private static final Uri PREFERENCES_URI = Uri.parse("content://com.sohu.qianfan.storage/preferences");

    /**
     * Passes a null key, which removes every value in the file.
     */
    public static void clearFile(String prefFileMode) {
        removeFromFile(prefFileMode, null);
    }

    /**
     * Passes a null file name, which targets the default preferences.
     */
    public static void removeKey(String key) {
        removeFromFile(null, key);
    }

    /**
     * 清除某个FileMode的sharedPreference或FileMode中的某个Key值
     *
     * @param prefFileMode 即sharpPreference的 FileName 如果为null则清除default的sharedPreference
     * @param key          如果null, 则清除当前FileMode的Name的sharedPreference，不为null，则清除该FileMode中Key的值
     */
    public static void removeFromFile(String prefFileMode, String key) {
        Bundle extras = new Bundle();
        // A null or empty file name leaves FILE_NAME_KEY out of the extras. The local path treats
        // such a name as the default preferences.
        if (!TextUtils.isEmpty(prefFileMode)) {
            extras.putString(FILE_NAME_KEY, prefFileMode);
        }
        // The extras are built before this branch but are used only on the provider path.
        if (QianFanContext.isInitialized()) {
            PreferenceStore.clearPreference(QianFanContext.getInstance(), prefFileMode, key);
        } else {
            callProvider(REMOVE_PREF_ACTION, key, extras);
        }
    }

    public static void putDefault(String key, Object value) {
        putToFile(null, key, value);
    }

    public static void putToFile(String prefFileMode, String key, Object value) {
        Bundle extras = new Bundle();
        if (!TextUtils.isEmpty(prefFileMode)) {
            extras.putString(FILE_NAME_KEY, prefFileMode);
        }
        // Only Boolean, Integer, String, Float and Long values are packed. Any other type, or
        // null, sends extras with no VALUE_KEY, and PreferenceStore.putPreference likewise writes
        // nothing for such a value.
        if (value instanceof Boolean) {
            extras.putBoolean(VALUE_KEY, (Boolean) value);
        } else if (value instanceof Integer) {
            extras.putInt(VALUE_KEY, (Integer) value);
        } else if (value instanceof String) {
            extras.putString(VALUE_KEY, (String) value);
        } else if (value instanceof Float) {
            extras.putFloat(VALUE_KEY, (Float) value);
        } else if (value instanceof Long) {
            extras.putLong(VALUE_KEY, (Long) value);
        }

        if (QianFanContext.isInitialized()) {
            PreferenceStore.putPreference(QianFanContext.getInstance(), prefFileMode, key, value);
        } else {
            callProvider(SET_PREF_ACTION, key, extras);
        }
    }

    /**
     * Reads from the default preferences by passing a null file name.
     */
    public static <T> T getDefault(String key, T defaultValue) {
        return getFromFile(null, key, defaultValue);
    }

    /**
     * The stored value, typed as the caller's default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFromFile(String prefFileMode, String key, T defaultValue) {
        Bundle extras = new Bundle();
        // Unlike the writers, this puts the file name even when it is null or empty.
        extras.putString(FILE_NAME_KEY, prefFileMode);
        // A null default is replaced with an empty String, so the key is read as a String.
        if (defaultValue == null) {
            defaultValue = (T) "";
        }
        if (defaultValue instanceof Boolean) {
            extras.putBoolean(DEFAULT_VALUE_KEY, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            extras.putInt(DEFAULT_VALUE_KEY, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            extras.putFloat(DEFAULT_VALUE_KEY, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            extras.putLong(DEFAULT_VALUE_KEY, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            extras.putString(DEFAULT_VALUE_KEY, (String) defaultValue);
        }

        Bundle bundle = null;
        // The provider is asked only when the context is not initialized. Whenever no Bundle comes
        // back that way, PreferenceStore reads the value locally.
        if (!QianFanContext.isInitialized()) {
            bundle = callProvider(GET_PREF_ACTION, key, extras);
        }
        if (bundle == null) {
            bundle = PreferenceStore.getPreference(QianFanContext.getInstance(), prefFileMode, key, defaultValue);
        }
        // PreferenceStore returns an empty Bundle when the context is null or the default's type
        // is unsupported. In that case result is null and the default is returned. For example,
        // getFromFile("a", "k", 5) with k unset yields a Bundle holding 5 under VALUE_KEY, and 5
        // is returned.
        Object result = bundle.get(VALUE_KEY);
        return result != null ? (T) result : defaultValue;
    }

    /**
     * Returns the provider's reply Bundle, which ContentResolver.call may return as null.
     */
    private static Bundle callProvider(String aciton, String key, Bundle extras) {
        ContentResolver resolver = QianFanContext.getInstance().getContentResolver();
        return resolver.call(PREFERENCES_URI, aciton, key, extras);
    }
}
