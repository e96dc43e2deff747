package citytab;

import android.text.TextUtils;

import com.sohu.qianfan.bean.CityTabStatusBean;

import app.prefs.PrefsStore;

/**
 * The same-city tab's last city status, kept across starts, and whether the tab is on for the
 * user's city.
 */
public final class CityStatusStore {

    private static final String PREF_FILE = "FILE_CITY_STATUS";
    private static final String KEY_PROVINCE = "KEY_PROVINCE";
    private static final String KEY_CITY = "KEY_CITY";
    private static final String KEY_STATUS = "KEY_STATUS";
    private static final String KEY_LONGITUDE = "KEY_LONGITUDE";
    private static final String KEY_LATITUDE = "KEY_LATITUDE";
    private static final String KEY_ENABLED = "KEY_ENABLED";

    private CityStatusStore() {
    }

    public static void save(CityTabStatusBean status) {
        PrefsStore.put(PREF_FILE, KEY_PROVINCE, status.getProvince() == null ? "" : status.getProvince());
        PrefsStore.put(PREF_FILE, KEY_CITY, status.getCity() == null ? "" : status.getCity());
        PrefsStore.put(PREF_FILE, KEY_STATUS, status.getStatus());
        PrefsStore.put(PREF_FILE, KEY_LONGITUDE, String.valueOf(status.getLongitude()));
        PrefsStore.put(PREF_FILE, KEY_LATITUDE, String.valueOf(status.getLatitude()));
    }

    /**
     * The saved status, or null before any was saved.
     */
    public static CityTabStatusBean load() {
        String province = getProvince();
        if (TextUtils.isEmpty(province)) {
            return null;
        }
        CityTabStatusBean status = new CityTabStatusBean();
        status.setProvince(province);
        status.setCity(PrefsStore.get(PREF_FILE, KEY_CITY, ""));
        status.setStatus(PrefsStore.get(PREF_FILE, KEY_STATUS, 0));
        status.setLongitude(Double.parseDouble(PrefsStore.get(PREF_FILE, KEY_LONGITUDE, "0")));
        status.setLatitude(Double.parseDouble(PrefsStore.get(PREF_FILE, KEY_LATITUDE, "0")));
        return status;
    }

    /** The saved province; "" before any. */
    public static String getProvince() {
        return PrefsStore.get(PREF_FILE, KEY_PROVINCE, "");
    }

    public static void setEnabled(boolean enabled) {
        PrefsStore.put(PREF_FILE, KEY_ENABLED, enabled);
    }

    /** Whether the tab serves the user's city; on until a status says otherwise. */
    public static boolean isEnabled() {
        return PrefsStore.get(PREF_FILE, KEY_ENABLED, true);
    }
}
