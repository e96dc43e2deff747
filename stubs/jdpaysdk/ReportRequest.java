// Stand-in for the payment SDK's event-tracker report request, which no registry serves: where events are
// written, the headers they carry, the params each event gets, and the app they come from. Events are off
// on this kind; ActiveReportRequest switches them on.
package jdpaysdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportRequest {
    public final String url;
    public final Map<String, String> headers = new HashMap<>();
    public final List<ConfigParam> items = new ArrayList<>();
    public String appName;
    public String appVersion;

    public ReportRequest(String url) {
        this.url = url;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public boolean isActive() {
        return false;
    }
}
