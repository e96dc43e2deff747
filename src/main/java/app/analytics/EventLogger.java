/*
 * Holds one shared logger whose two logEvent overloads accept an event, with or without a tag, and
 * do nothing with it.
 */
package app.analytics;

public final class EventLogger {

    public static final EventLogger INSTANCE = new EventLogger();

    public void logEvent(Object event) {
    }

    public void logEvent(Object event, String tag) {
    }
}
