package app.telemetry;

/**
 * Sends what the upload tasks build: the app info to the config address, whose answer says whether
 * and from which level events are logged, and the events to the write address. Tasks run on the
 * shared WorkerPool.
 */
public abstract class EventSender {

    public static void submit(Runnable task) {
        WorkerPool.getInstance().execute(task);
    }

    /**
     * Posts the JSON body to url and hands the answer's data to the listener.
     */
    public abstract void fetchConfig(String url, String body, ConfigFetcher.ConfigListener listener);

    /**
     * Posts the JSON body with the headers to url; the callback hears how it went.
     */
    public abstract void post(String url, java.util.Map<String, String> headers, String body, ResponseCallback callback);
}
