/*
 * Static entry point that hands back the shared EventLogger for any application passed in, and
 * reports reporting as disabled for every context.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

public final class EventLoggerProvider {

    /**
     * Creating an instance throws at once, so the class is reached only through its static
     * methods.
     */
    public EventLoggerProvider() {
        throw new AssertionError();
    }

    public static EventLogger getEventLogger(Application application) {
        return EventLogger.INSTANCE;
    }

    public static boolean isReportEnabled(Context context) {
        return false;
    }
}
