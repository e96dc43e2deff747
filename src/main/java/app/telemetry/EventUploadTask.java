/*
 * Captures an event's fields at construction; run checks the current request and config, then
 * flattens the fields into a string map, wraps it with the request and level in an EventPayload,
 * serializes it with the shared Gson and posts it.
 */
package app.telemetry;

import java.util.HashMap;

/**
 * Uploads one event or exception to the request's write address, when the reporter's request is
 * switched on and ConfigStore's decision logs the event's level.
 */
public class EventUploadTask implements Runnable {
    public final EventSender sender;
    public final String type;
    public final String tag;
    public final jdpaysdk.JsonPayload json;
    public final String message;
    public final long timestamp;
    public final String className;
    public final int level;
    public final jdpaysdk.TelemetryInfo info;
    /**
     * Whether the app info params go along with the event.
     */
    public final boolean fullType;

    public EventUploadTask(EventSender sender, String type, String tag, jdpaysdk.JsonPayload json, String message,
                           long timestamp, String className, int level, jdpaysdk.TelemetryInfo info, boolean fullType) {
        this.sender = sender;
        this.type = type;
        this.tag = tag;
        this.json = json;
        this.message = message;
        this.timestamp = timestamp;
        this.className = className;
        this.level = level;
        this.info = info;
        this.fullType = fullType;
    }

    @Override
    public void run() {
        jdpaysdk.ReportRequest request = info.getRequest();
        RetryDecision decision = ConfigStore.InstanceHolder.INSTANCE.config;
        // Any of these ends the task with nothing sent: no request, request off, logging not
        // allowed, or a level below the threshold; e.g. with retryCount 3, a level-2 event is
        // dropped and a level-3 one is sent.
        if (request == null || !request.isActive() || !decision.retryable || level < decision.retryCount) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Without fullType only the uuid goes along, and nothing when it is null; event fields are
        // put afterwards, so they overwrite any info param with the same key.
        if (fullType) {
            params.putAll(info.params);
        } else if (info.uuid != null) {
            params.put("uuid", info.uuid);
        }
        params.put("type", type);
        params.put("tag", tag);
        params.put("message", message);
        params.put("className", className);
        params.put("time", String.valueOf(timestamp));
        String body = GsonHolder.InstanceHolder.INSTANCE.gson.toJson(new EventPayload(request, params, level));
        sender.post(request.url, request.headers, body, ResponseCallback.EMPTY);
    }
}
