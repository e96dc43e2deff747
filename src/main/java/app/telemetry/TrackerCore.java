/*
 * Entry point for tracking. Static init registers the application context and starts the worker
 * threads once, and each instance lazily creates a reporter from its config. Before init, calls go
 * to a shared fallback reporter that is not cached, so calls after init get a real
 * TelemetryReporter. Builder puts the SDK name, version and build into the config's headers.
 */
package app.telemetry;

import android.content.Context;

import com.jdpay.bury.proguard.APIKeep;

import java.lang.ref.WeakReference;

/**
 * 埋点入口
 */
@APIKeep
public final class TrackerCore {

    public static final Object INIT_LOCK = new Object();

    /**
     * Set by init and never reset in this class; getSink reads it to choose between the fallback
     * and the real reporter.
     */
    public static volatile boolean enabled = false;


    public final ReporterConfig config;


    public final Object sinkLock = new Object();

    public Reporter sink;


    public TrackerCore(ReporterConfig config) {
        this.config = config;
    }

    /**
     * 初始化入口, 启动上报所需线程, 应尽早调用.
     */
    public static void init(Context context) {
        synchronized (INIT_LOCK) {
            // Later calls and a null context do nothing, and only the application context is kept,
            // weakly.
            if (!enabled && context != null) {
                ContextHolder.appContext = new WeakReference<>(context.getApplicationContext());
                ContextHolder.startThreads();
                enabled = true;
            }
        }
    }

    public static Builder builder() {
        synchronized (INIT_LOCK) {
            return new Builder();
        }
    }

    public final Reporter getSink() {
        synchronized (sinkLock) {
            if (sink == null) {
                if (!enabled) {
                    return CertPinner.InstanceHolder.INSTANCE;
                }
                ReporterConfig config = this.config;
                Dispatcher dispatcher = new Dispatcher();
                sink = new TelemetryReporter(config, dispatcher);
            }
            return sink;
        }
    }


    public void send(InfoBuilder orderEvent) {
        // prepare runs before sending, and the data goes to the configUrl of this instance's
        // config.
        orderEvent.prepare();
        this.getSink().updateInfo(this.config.configUrl, orderEvent);
    }

    public void logEvent(String tag, String eventName) {
        // Reads the class name at a fixed stack depth, so the event is attributed to a frame above
        // the logging calls. Here the sixth argument is 3, where logInfo passes 0.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        this.getSink().reportEvent("event", tag, null, eventName, stackTraceElement.getClassName(), 3, false);
    }

    public void recordError(String tag, String msg, Throwable tr) {
        recordThrowable(tag, msg, tr, false);
    }

    public final void recordThrowable(String tag, String msg, Throwable tr, boolean hash) {
        // Looks one frame deeper than logEvent and logInfo because recordError adds a call between
        // the caller and this method.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        this.getSink().reportException(tag, msg, tr, stackTraceElement.getClassName(), hash);
    }

    public InfoBuilder getSettings() {
        return this.getSink().newInfoBuilder();
    }

    public void logInfo(String info, String value) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        this.getSink().reportEvent("event", info, null, value, stackTraceElement.getClassName(), 0, false);
    }

    @APIKeep
    public static final class Builder {

        public final ReporterConfig config;

        public Builder() {
            this.config = new ReporterConfig();
        }

        public Builder setSdkBuild(String sdkBuild) {
            this.config.headers.put("sdkBuild", sdkBuild);
            return Builder.this;
        }

        public TrackerCore build() {
            return new TrackerCore(this.config);
        }

        public Builder setSdkName(String sdkName) {
            this.config.headers.put("sdkName", sdkName);
            return Builder.this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.config.headers.put("sdkVersion", sdkVersion);
            return Builder.this;
        }


    }
}
