package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the room that is open; the room screen clears them when it closes.
 */
public final class LiveCache {

    private static final Map<String, Object> values = new HashMap<>();

    private LiveCache() {
    }

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public static synchronized Object get(String key) {
        return values.get(key);
    }

    public static synchronized void clear() {
        values.clear();
    }
}
