package app.util2;

import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops repeated taps: a tap on the same target (a view, a context...) within the interval of the
 * last accepted one is reported as debounced.
 */
public class DebounceGuard {

    public static final long DEFAULT_INTERVAL = 500L;

    /**
     * Last accepted tap time per target. Weak keys, so a target that is gone drops out.
     */
    private static final Map<Object, Long> lastAccepted = new WeakHashMap<>();

    public static boolean isDebounced(Object target) {
        return isDebounced(target, DEFAULT_INTERVAL);
    }

    /**
     * True when the last accepted tap on target came less than intervalMillis ago; such a tap is
     * not recorded. Otherwise the tap is recorded and false is returned.
     */
    public static synchronized boolean isDebounced(Object target, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAccepted.get(target);
        if (last != null && now - last < intervalMillis) {
            return true;
        }
        lastAccepted.put(target, now);
        return false;
    }
}
