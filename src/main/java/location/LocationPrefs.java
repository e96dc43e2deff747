/*
 * Caches the last known location in the "LOCATION_PREF" store through PrefsStore and rebuilds a
 * QFLocation from it on demand. saveLocation writes each field under its own key.
 * getCachedLocation reads the fields back with defaults. getCity, getProvince and isOnlyGps each
 * read a single key. A stored longitude that is missing or below zero means no location is cached.
 */
package location;

import com.sohu.qianfan.location.QFLocation;

import app.prefs.PrefsStore;

public class LocationPrefs {
    public static final String KEY_ACCURACY = "ACCURACY";
    public static final String KEY_ADDRESS = "ADDRESS";
    public static final String KEY_ALTITUDE = "ALTITUDE";
    public static final String KEY_CITY = "CITY";
    public static final String KEY_CODE = "CODE";
    public static final String KEY_COUNTY = "COUNTY";
    public static final String KEY_LATITUDE = "LATITUDE";
    public static final String KEY_LOCATION_TYPE = "LOCATION_TYPE";
    public static final String KEY_LONGITUDE = "LONGITUDE";
    public static final String KEY_MESSAGE = "MESSAGE";
    public static final String KEY_PROVINCE = "PROVINCE";
    public static final String KEY_SPEED = "SPEED";
    public static final String KEY_STREET = "STREET";
    public static final String PREF_NAME = "LOCATION_PREF";

    public static String getCity() {
        // Returns "" when no city has been saved.
        return PrefsStore.get(PREF_NAME, KEY_CITY, "");
    }

    public static QFLocation getLocation() {
        // Full read: every cached field, or null when no usable longitude is stored.
        return getCachedLocation(false);
    }

    public static String getProvince() {
        return PrefsStore.get(PREF_NAME, KEY_PROVINCE, "");
    }

    /**
     * Whether locating keeps to GPS alone (the "ONLY_GPS" setting); off unless set.
     */
    public static boolean isOnlyGps() {
        return PrefsStore.get(PREF_NAME, "ONLY_GPS", false);
    }

    /**
     * A null location is ignored and leaves the previous cache in place. Each value is boxed to
     * its own wrapper type, and getCachedLocation reads each key with a default of that same type,
     * so a type change here must be matched there.
     */
    public static void saveLocation(QFLocation location) {
        if (location == null) {
            return;
        }
        PrefsStore.put(PREF_NAME, KEY_LONGITUDE, Double.valueOf(location.getLongitude()));
        PrefsStore.put(PREF_NAME, KEY_LATITUDE, Double.valueOf(location.getLatitude()));
        PrefsStore.put(PREF_NAME, KEY_ACCURACY, Float.valueOf(location.getAccuracy()));
        PrefsStore.put(PREF_NAME, KEY_SPEED, Float.valueOf(location.getSpeed()));
        PrefsStore.put(PREF_NAME, KEY_ALTITUDE, Double.valueOf(location.getAltitude()));
        PrefsStore.put(PREF_NAME, KEY_COUNTY, location.getCounty());
        PrefsStore.put(PREF_NAME, KEY_PROVINCE, location.getProvince());
        PrefsStore.put(PREF_NAME, KEY_CITY, location.getCity());
        PrefsStore.put(PREF_NAME, KEY_ADDRESS, location.getAddress());
        PrefsStore.put(PREF_NAME, KEY_STREET, location.getStreet());
        PrefsStore.put(PREF_NAME, KEY_LOCATION_TYPE, Integer.valueOf(location.getLocationType()));
        PrefsStore.put(PREF_NAME, KEY_CODE, Integer.valueOf(location.getCode()));
        PrefsStore.put(PREF_NAME, KEY_MESSAGE, location.getMessage());
    }

    // coordinatesOnly: only longitude and latitude are read back
    public static QFLocation getCachedLocation(boolean coordinatesOnly) {
        // -1.0 is the default for a missing coordinate. Any stored longitude below zero, and not
        // only this default, makes the method return null.
        Double noValue = Double.valueOf(-1.0d);
        double longitude = PrefsStore.get(PREF_NAME, KEY_LONGITUDE, noValue).doubleValue();
        if (longitude < 0.0d) {
            return null;
        }
        QFLocation location = new QFLocation();
        location.setLongitude(longitude);
        // A missing latitude comes back as -1.0, because it is not checked the way longitude is.
        location.setLatitude(PrefsStore.get(PREF_NAME, KEY_LATITUDE, noValue).doubleValue());
        // With coordinatesOnly set, every field other than the two coordinates stays as a freshly
        // constructed QFLocation has it.
        if (!coordinatesOnly) {
            location.setAccuracy(PrefsStore.get(PREF_NAME, KEY_ACCURACY, Float.valueOf(0.0f)).floatValue());
            location.setSpeed(PrefsStore.get(PREF_NAME, KEY_SPEED, Float.valueOf(0.0f)).floatValue());
            location.setAltitude(PrefsStore.get(PREF_NAME, KEY_ALTITUDE, Double.valueOf(0.0d)).doubleValue());
            location.setCounty(PrefsStore.get(PREF_NAME, KEY_COUNTY, ""));
            location.setProvince(PrefsStore.get(PREF_NAME, KEY_PROVINCE, ""));
            location.setCity(PrefsStore.get(PREF_NAME, KEY_CITY, ""));
            location.setStreet(PrefsStore.get(PREF_NAME, KEY_STREET, ""));
            location.setAddress(PrefsStore.get(PREF_NAME, KEY_ADDRESS, ""));
            location.setLocationType(PrefsStore.get(PREF_NAME, KEY_LOCATION_TYPE, 0).intValue());
            location.setCode(PrefsStore.get(PREF_NAME, KEY_CODE, 0).intValue());
            location.setMessage(PrefsStore.get(PREF_NAME, KEY_MESSAGE, ""));
        }
        return location;
    }
}
