package app.telemetry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app info that TelemetryReporter.updateInfo uploads: its params and the uuid it goes under.
 */
public class InfoBuilder {

    public final Map<String, String> params = new HashMap<>();

    public String uuid;

    public InfoBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Gives the info its uuid, once; a builder that already has one keeps it.
     */
    public void prepare() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
    }

    public String getUuid() {
        return uuid;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
