package stats;

import app.log.qf.Logger;

/**
 * Log lines of the room's game modules: an event by its number with the room it happened in, and
 * free text such as the socket messages the modules receive.
 */
public class StatsReporter {

    private static final String TAG = "StatsReporter";

    public static void logEvent(int event, String roomId) {
        Logger.log(TAG, "event=" + event + ",roomId=" + roomId);
    }

    public static void log(String msg) {
        Logger.log(TAG, msg);
    }
}
