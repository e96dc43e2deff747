/*
 * The constructor queues a step that builds a ReportRequest from the config and stores it on the
 * shared TelemetryInfo. updateInfo, reportException and reportEvent each queue a step that
 * prepares info or a message and passes an upload task to EventSender.submit. Steps run through
 * dispatch on a handler that getHandler builds lazily from the looper ContextHolder returns when
 * the error listener is registered. That listener clears the handler under lock, so the next step
 * builds a new one.
 */
package app.telemetry;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * Collects app info and hands exception and event reports to the {@link EventSender},
 * running each step on the reporter's handler.
 */
public class TelemetryReporter implements Reporter {
    public final jdpaysdk.TelemetryInfo info;
    // dispatcher thread
    public TaskHandler handler;
    public final Object lock;
    public final EventSender sender;
    public final ContextHolder.ErrorListener callback;

    public TelemetryReporter(ReporterConfig config, EventSender sender) {
        info = jdpaysdk.TelemetryInfo.getInstance();
        lock = new Object();
        callback = new ContextHolder.ErrorListener() {
            @Override
            public void onError(Throwable t) {
                synchronized (lock) {
                    handler = null;
                }
            }
        };
        // lock and callback are assigned first because dispatch goes through getHandler, which
        // synchronizes on lock and registers callback; sender is not read by this step.
        dispatch(new Runnable() {
            @Override
            public void run() {
                jdpaysdk.ReportRequest request;
                // Both branches target newWriteUrl; enabled only chooses ActiveReportRequest over
                // the plain ReportRequest.
                if (config.enabled) {
                    request = new jdpaysdk.ActiveReportRequest(config.newWriteUrl);
                } else {
                    request = new jdpaysdk.ReportRequest(config.newWriteUrl);
                }
                for (Map.Entry<String, String> entry : config.headers.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, Class<StringProvider>> entry : config.eventClasses.entrySet()) {
                    String key = entry.getKey();
                    Class<StringProvider> value = entry.getValue();
                    jdpaysdk.ConfigParam providerEntry = new jdpaysdk.ConfigParam(1, key, value.getName());
                    request.items.add(providerEntry);
                }
                // Published only after every header and provider item is added.
                info.request = request;
            }
        });
        this.sender = sender;
    }

    @Override
    public InfoBuilder newInfoBuilder() {
        return new InfoBuilder();
    }

    @Override
    public void updateInfo(final String token, final InfoBuilder builder) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                // build info
                info.params.clear();
                // Params are cleared so keys from an earlier update do not linger. Builder params
                // go in after uuid, so a uuid key among them replaces this one while info.uuid
                // keeps the builder's value.
                String uuid = info.uuid = builder.getUuid();
                info.params.put("uuid", uuid);
                info.params.putAll(builder.getParams());
                EventSender.submit(new InfoUploadTask(sender, token, info));
            }
        });
    }

    /**
     * Reports an exception with its stack trace, followed by {@code data} when present.
     */
    @Override
    public void reportException(final String event, final String data, final Throwable throwable, final String serialized, final boolean fullType) {
        // Taken before dispatch so the report carries the call time, not the time the handler runs
        // the step.
        final long timestamp = System.currentTimeMillis();
        dispatch(new Runnable() {
            @Override
            public void run() {
                String stackTrace = Log.getStackTraceString(throwable);
                if (!TextUtils.isEmpty(data)) {
                    stackTrace = stackTrace + " ### " + data;
                }
                String message = buildMessage(TelemetryReporter.this, event, stackTrace);
                // Exceptions use the event upload path with the literal type exception, the event
                // name where reportEvent passes its token, no JSON payload and a fixed status 3.
                EventSender.submit(new EventUploadTask(sender, "exception", event, null, message, timestamp, serialized, 3, info, fullType));
            }
        });
    }

    @Override
    public void reportEvent(final String event, final String token, final jdpaysdk.JsonPayload json, final String data, final String serialized, final int status, final boolean fullType) {
        final long timestamp = System.currentTimeMillis();
        dispatch(new Runnable() {
            @Override
            public void run() {
                // The message text is the token followed by data, not the event name.
                EventSender.submit(new EventUploadTask(sender, event, token, json, buildMessage(TelemetryReporter.this, token, data), timestamp, serialized, status, info, fullType));
            }
        });
    }

    /**
     * Each branch calls getHandler again, so a handler cleared by the error listener is rebuilt
     * here.
     */
    public final void dispatch(Runnable runnable) {
        if (getHandler().isIdle()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public final TaskHandler getHandler() {
        synchronized (lock) {
            if (handler == null) {
                Looper looper = ContextHolder.addParseErrorListener(callback);
                if (looper == null) {
                    // Without a looper the immediate handler is returned but not stored, so the
                    // next call tries registering again.
                    return ImmediateTaskHandler.Holder.INSTANCE;
                }
                handler = new LooperTaskHandler(looper);
            }
            return handler;
        }
    }

    /**
     * Example: app name a.b, version 1.2 and deviceId d7 give the cached prefix "a_b 1_2 d7 ".
     * Event login with data ok then yields "a_b 1_2 d7 login ok". Empty parts and their spaces are
     * skipped.
     */
    public static String buildMessage(TelemetryReporter f, String event, String data) {
        StringBuilder b = new StringBuilder();
        // the prefix is built once and cached on the info
        if (f.info.messagePrefix == null) {
            jdpaysdk.ReportRequest request = f.info.getRequest();
            if (request != null) {
                if (!TextUtils.isEmpty(request.appName)) {
                    b.append(request.appName.replace('.', '_'));
                    b.append(" ");
                }
                if (!TextUtils.isEmpty(request.appVersion)) {
                    b.append(request.appVersion.replace('.', '_'));
                    b.append(" ");
                }
            }
            String deviceId = f.info.params.get("deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                b.append(deviceId);
                b.append(" ");
            }
            f.info.messagePrefix = b.toString();
            // Clearing the builder keeps the prefix from being appended twice when it is added
            // back below.
            b.setLength(0);
        }
        b.append(f.info.messagePrefix);
        b.append(event);
        if (!TextUtils.isEmpty(data)) {
            b.append(" ");
            b.append(data);
        }
        return b.toString();
    }
}
