package pirate;

import app.prefs.PrefsStore;

/**
 * Whether the user has closed their pirate ship, as the settings switch stored it.
 */
public class PirateShipState {

    public static final String KEY_CLOSED = "pirate_ship_closed";

    public static boolean isClosed() {
        return PrefsStore.get(KEY_CLOSED, false);
    }

    public static void setClosed(boolean closed) {
        PrefsStore.put(KEY_CLOSED, closed);
    }

    /**
     * The ship is active while it is not closed.
     */
    public static boolean isActive() {
        return !isClosed();
    }
}
