package app.telemetry;

import java.util.HashMap;

/**
 * Uploads the app info to the config address (the token TrackerCore passes); the answer becomes
 * ConfigStore's decision on whether and from which level events are logged.
 */
public class InfoUploadTask implements Runnable {
    public final EventSender sender;
    public final String url;
    public final jdpaysdk.TelemetryInfo info;

    public InfoUploadTask(EventSender sender, String url, jdpaysdk.TelemetryInfo info) {
        this.sender = sender;
        this.url = url;
        this.info = info;
    }

    @Override
    public void run() {
        EventPayload payload = new EventPayload(info.getRequest(), new HashMap<>(info.params), -1);
        String body = GsonHolder.InstanceHolder.INSTANCE.gson.toJson(payload);
        sender.fetchConfig(url, body, new ConfigUpdateListener(ConfigStore.InstanceHolder.INSTANCE));
    }
}
