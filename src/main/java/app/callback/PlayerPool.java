package app.callback;

/**
 * Keeps one spare player engine made ahead of time, so that the next room starts without waiting
 * for a new engine: acquire hands it out (or makes one), recycle makes the next spare after an
 * engine was released, and trim drops the spare once playback is running.
 */
public final class PlayerPool {
    public static final PlayerPool INSTANCE = new PlayerPool();

    private DefaultPlayerEngine spare;

    private PlayerPool() {
    }

    public synchronized DefaultPlayerEngine acquire() {
        DefaultPlayerEngine engine = spare != null ? spare : new DefaultPlayerEngine();
        spare = null;
        return engine;
    }

    public synchronized void recycle() {
        if (spare == null) {
            spare = new DefaultPlayerEngine();
        }
    }

    public synchronized void trim() {
        if (spare != null) {
            spare.releaseEngine();
            spare = null;
        }
    }
}
