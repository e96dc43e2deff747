package monitor;

import android.os.SystemClock;

import app.log.qf.Logger;

/**
 * Times how long a room stays open, from its first use; the room screen stops it when it closes and
 * the time is logged.
 */
public final class LiveMonitor {

    private static LiveMonitor instance;
    private long startTime;

    private LiveMonitor() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static synchronized LiveMonitor getInstance() {
        if (instance == null) {
            instance = new LiveMonitor();
        }
        return instance;
    }

    public void stop() {
        Logger.d("LiveMonitor", "room open for " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        synchronized (LiveMonitor.class) {
            instance = null;
        }
    }
}
