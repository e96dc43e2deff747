/*
 * Provides a process-wide telemetry logger: a singleton builds one TrackerCore with fixed SDK
 * name, version and build headers, and wraps it in a Logger whose methods forward to that core.
 */
package app.telemetry;

public class Analytics {

    public final Logger logger;
    private Analytics() {
        TrackerCore core = TrackerCore.builder()
                .setSdkBuild("20221028")
                .setSdkName("walletsignin")
                .setSdkVersion("3.00.00")
                .build();
        Logger logger = new Logger(core);
        this.logger = logger;

    }

    /**
     * Holder idiom: INSTANCE, and with it the TrackerCore, is built on the first getLogger call,
     * and class initialization ensures this happens only once.
     */
    public static final class InstanceHolder {
        public static final Analytics INSTANCE = new Analytics();
    }

    public static Logger getLogger() {
        return InstanceHolder.INSTANCE.logger;
    }

    public static final class Logger {

        public final TrackerCore core;

        public Logger(TrackerCore core) {
            this.core = core;
        }
        public void info(String info) {
            core.logInfo(info, "");
        }

        public void track(String tag, String eventName) {
            core.logEvent(tag, eventName);
        }

        public void error(String tag, String msg, Throwable tr) {
            core.recordError(tag, msg, tr);
            tr.printStackTrace();
        }

        public void debug(String tag, String message) {
            core.logInfo(tag, message);
        }

        /**
         * Starts from the core's info builder and adds orderId, plus the serverCall value under
         * the key merchant, then sends the result to the core's config URL.
         */
        public void reportOrder(String orderId, String serverCall) {
            InfoBuilder settings = core.getSettings()
                    .put("orderId", orderId)
                    .put("merchant", serverCall);
            core.send(settings);
        }
    }
}
