package app.telemetry;

/**
 * The telemetry IO thread; when its loop dies ContextHolder clears it, so the next use starts a new one.
 */
public class IoThread extends LooperThread {

    public IoThread(String name) {
        super(name);
    }

    @Override
    public void onLooperError(Throwable throwable) {
        ContextHolder.onIoThreadError(throwable);
    }
}
