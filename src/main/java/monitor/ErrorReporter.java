package monitor;

import app.log.qf.Logger;

/**
 * Reports a room's failures (a request that failed after its retries) to the log.
 */
public final class ErrorReporter {

    private static final String TAG = "LiveError";

    private ErrorReporter() {
    }

    public static void report(String message) {
        Logger.e(TAG, message);
    }
}
