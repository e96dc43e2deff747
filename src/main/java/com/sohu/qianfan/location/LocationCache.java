package com.sohu.qianfan.location;

import app.prefs.PrefsStore;

/**
 * The last located place, kept across runs: its province and city.
 */
public class LocationCache {

    public static final String PREF_FILE = "FILE_LOCATION_CACHE";
    public static final String KEY_PROVINCE = "KEY_PROVINCE";
    public static final String KEY_CITY = "KEY_CITY";

    /**
     * Keeps the fix's place; a null fix changes nothing.
     */
    public static void saveLocation(QFLocation location) {
        if (location == null) {
            return;
        }
        PrefsStore.put(PREF_FILE, KEY_PROVINCE, location.getProvince() == null ? "" : location.getProvince());
        PrefsStore.put(PREF_FILE, KEY_CITY, location.getCity() == null ? "" : location.getCity());
    }

    /**
     * The province of the last saved fix; "" before any.
     */
    public static String getCachedProvince() {
        return PrefsStore.get(PREF_FILE, KEY_PROVINCE, "");
    }

    /**
     * The city of the last saved fix; "" before any.
     */
    public static String getCachedCity() {
        return PrefsStore.get(PREF_FILE, KEY_CITY, "");
    }
}
