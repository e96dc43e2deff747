package app.telemetry;

/**
 * The telemetry parse thread, on which TelemetryReporter builds its reports; when its loop dies
 * ContextHolder clears it and tells the reporters.
 */
public class ParseThread extends LooperThread {

    public ParseThread(String name) {
        super(name);
    }

    @Override
    public void onLooperError(Throwable throwable) {
        ContextHolder.onParseThreadError(throwable);
    }
}
