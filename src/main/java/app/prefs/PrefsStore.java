package app.prefs;

/**
 * Short entry to the preference store: a value under a key, in a named file or in the default
 * preferences. The work is done by PreferenceBridge.
 */
public class PrefsStore {

    /**
     * Reads key from the default preferences, with the type of defaultValue.
     */
    public static <T> T get(String key, T defaultValue) {
        return PreferenceBridge.getDefault(key, defaultValue);
    }

    /**
     * Reads key from the named file, with the type of defaultValue.
     */
    public static <T> T get(String fileName, String key, T defaultValue) {
        return PreferenceBridge.getFromFile(fileName, key, defaultValue);
    }

    public static void put(String key, Object value) {
        PreferenceBridge.putDefault(key, value);
    }

    public static void put(String fileName, String key, Object value) {
        PreferenceBridge.putToFile(fileName, key, value);
    }

    public static void remove(String fileName, String key) {
        PreferenceBridge.removeFromFile(fileName, key);
    }

    /**
     * Clears every value of the named file.
     */
    public static void clear(String fileName) {
        PreferenceBridge.clearFile(fileName);
    }
}
