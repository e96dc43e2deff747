// Stand-in for the payment SDK's event-tracker state, which no registry serves: the one report request,
// the app info params and uuid, and the message prefix built from them.
package jdpaysdk;

import java.util.HashMap;
import java.util.Map;

public class TelemetryInfo {
    private static final TelemetryInfo INSTANCE = new TelemetryInfo();

    public volatile ReportRequest request;
    public final Map<String, String> params = new HashMap<>();
    public String uuid;
    public String messagePrefix;

    public static TelemetryInfo getInstance() {
        return INSTANCE;
    }

    public ReportRequest getRequest() {
        return request;
    }
}
