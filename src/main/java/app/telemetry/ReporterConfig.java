/*
 * Mutable reporter settings; TelemetryReporter reads the enabled flag, write URL, headers and
 * provider classes when building its ReportRequest.
 */
package app.telemetry;

import java.util.HashMap;
import java.util.Map;

public class ReporterConfig {
    public String newWriteUrl = "https://events.example/event/newWrite";
    public String configUrl = "https://events.example/event/config";
    // events switcher
    public boolean enabled = true;
    // http request headers
    public Map<String, String> headers = new HashMap<>();
    // Event params provider
    public Map<String, Class<StringProvider>> eventClasses = new HashMap<>();
}
