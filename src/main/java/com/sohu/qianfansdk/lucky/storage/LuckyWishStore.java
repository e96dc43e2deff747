package com.sohu.qianfansdk.lucky.storage;

import android.content.Context;
import android.content.SharedPreferences;

import util.ContextHolder;

/**
 * Small values the lucky draw keeps across visits (e.g. "lucky_wish_history": each wish game's
 * last known review state), in shared preferences of the given name. Values keep their type
 * (Integer, Long, Boolean, Float or String).
 */
public final class LuckyWishStore {

    private LuckyWishStore() {
    }

    private static SharedPreferences prefs(String name) {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored value, or {@code defaultValue} when there is none (or it has another type). */
    public static Object get(String name, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(name);
        if (prefs == null || !prefs.contains(key)) {
            return defaultValue;
        }
        Object value = prefs.getAll().get(key);
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return value;
    }

    public static void put(String name, String key, Object value) {
        SharedPreferences prefs = prefs(name);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void remove(String name, String key) {
        SharedPreferences prefs = prefs(name);
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
