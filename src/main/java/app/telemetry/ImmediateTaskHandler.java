package app.telemetry;

/**
 * Used when the parse thread could not be started: every task runs at once on the caller's thread.
 */
public final class ImmediateTaskHandler implements TaskHandler {

    public static final class Holder {
        public static final ImmediateTaskHandler INSTANCE = new ImmediateTaskHandler();
    }

    @Override
    public boolean isIdle() {
        return true;
    }

    @Override
    public boolean post(Runnable runnable) {
        runnable.run();
        return true;
    }
}
