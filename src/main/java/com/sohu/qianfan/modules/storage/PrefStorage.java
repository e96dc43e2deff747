/*
 * Reads, writes and removes SharedPreferences values for the provider's call method. An empty file
 * name selects the default preferences file, and any other name opens a private file of that name.
 * After each write or removal, the listeners registered under that file name are notified on the
 * main thread. A null file name is looked up under defaultFileName. The single instance is created
 * by init, which the provider runs in onCreate, and setPref and removePref reach it through
 * getInstance(), so init must have run before them. Calls with other method names are passed to an
 * optional handler set by setHandler.
 */
package com.sohu.qianfan.modules.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.PrefsChangeListener;
import util.MainThread;

/**
 * 跨进程读写 SharedPreferences，变更时通知已注册的监听者
 */
public class PrefStorage implements QianFanProvider.CallHandler {

    /**
     * Stays null until init runs.
     */
    public static PrefStorage instance;
    /**
     * Passed to listeners as the key when removePref clears a whole file, since no single key
     * changed.
     */
    public static final String KEY_CLEAR_ALL =
        "KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES";
    /* Not meant to change */
    public final String defaultFileName = "DEFAULT_SP_FILENAME";
    /**
     * Lists are keyed by file name, with null names stored under defaultFileName; adding the same
     * listener twice puts it in the list twice.
     */
    public final Map<String, List<PrefsChangeListener>> listeners = new HashMap<>();
    public QianFanProvider.CallHandler handler;

    public void setHandler(QianFanProvider.CallHandler handler) {
        this.handler = handler;
    }

    public static PrefStorage getInstance() {
        return instance;
    }

    public static void init() {
        instance = new PrefStorage();
    }

    /**
     * The result Bundle holds the value under "value", and the type of defaultValue picks the
     * getter. A default of Integer 0 reads with getInt, for example. A null context, or a default
     * of any other type including null, gives an empty Bundle.
     */
    public static Bundle getPref(Context context, String fileName, String key, Object defaultValue) {
        Bundle bundle = new Bundle();
        if (context == null) {
            return bundle;
        }

        SharedPreferences sp;
        if (TextUtils.isEmpty(fileName)) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        if (defaultValue instanceof Boolean) {
            bundle.putBoolean("value", sp.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            bundle.putInt("value", sp.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof String) {
            bundle.putString("value", sp.getString(key, (String) defaultValue));
        } else if (defaultValue instanceof Float) {
            bundle.putFloat("value", sp.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            bundle.putLong("value", sp.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Double) {
            // Double 以字符串形式保存
            String dv = sp.getString(key, null);
            // Doubles are kept as strings by setPref, so "1.5" parses to 1.5. A missing, empty or
            // unparsable string leaves the caller's default in place.
            if (!TextUtils.isEmpty(dv)) {
                try {
                    defaultValue = Double.parseDouble(dv);
                } catch (Exception e) {
                }
            }
            bundle.putDouble("value", (Double) defaultValue);
        }
        return bundle;
    }

    public static void removePref(Context context, String fileName, String key) {
        if (context == null) {
            return;
        }

        SharedPreferences sp;
        if (TextUtils.isEmpty(fileName)) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        // A null key clears every value in the file, and the listeners then get KEY_CLEAR_ALL as
        // the key.
        if (key == null) { //Clear all values
            sp.edit().clear().apply();
            key = KEY_CLEAR_ALL;
        } else {
            sp.edit().remove(key).apply();
        }

        getInstance().notifyListeners(fileName, sp, key);
    }

    /**
     * A value of an unsupported type, or null, writes nothing, but listeners are still notified. A
     * Double is stored through toString so that getPref can parse it back.
     */
    public static void setPref(Context context, String fileName, String key, Object value) {
        if (context == null) {
            return;
        }

        SharedPreferences sp;
        if (TextUtils.isEmpty(fileName)) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String) value).apply();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Double) {
            sp.edit().putString(key, value.toString()).apply();
        }

        getInstance().notifyListeners(fileName, sp, key);
    }

    @Override
    public Bundle handle(@NonNull String method, String arg, Bundle extras) {
        return handler != null ? handler.handle(method, arg, extras) : null;
    }

    public void addListener(String spName, PrefsChangeListener listener) {
        // A null name is stored under defaultFileName, the same name notifyListeners looks up for
        // a null file name.
        spName = spName != null ? spName : defaultFileName;
        List<PrefsChangeListener> list = listeners.get(spName);
        list = list != null ? list : new ArrayList<>();
        list.add(listener);
        listeners.put(spName, list);
    }

    public void notifyListeners(final String fn, final SharedPreferences sp, final String key) {
        String fileName = fn != null ? fn : defaultFileName;
        final List<PrefsChangeListener> list = listeners.get(fileName);
        // Nothing is posted to the main thread when the file has no listeners.
        if (list != null && list.size() != 0) {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a copy so a listener can add or remove listeners during its
                    // callback without breaking the loop.
                    for (PrefsChangeListener l : new ArrayList<>(list)) {
                        l.onPreferenceChanged(sp, key);
                    }
                }
            });
        }
    }

    /**
     * Removes one occurrence of the listener from each file's list; lists left empty stay in the
     * map.
     */
    public void removeListener(PrefsChangeListener listener) {
        for (List<PrefsChangeListener> list : listeners.values()) {
            list.remove(listener);
        }
    }
}
