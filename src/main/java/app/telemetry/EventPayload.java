/*
 * Bundles a ReportRequest, a string parameter map and an int type as one value; Gson writes it
 * through ConfigSerializer, named by the JsonAdapter annotation.
 */
package app.telemetry;

import com.google.gson.annotations.JsonAdapter;

import java.util.HashMap;

/**
 * http请求body对象model
 */
@JsonAdapter(ConfigSerializer.class)
public class EventPayload {
    public final jdpaysdk.ReportRequest request;
    public final HashMap<String, String> params;
    public final int type;
    public EventPayload(jdpaysdk.ReportRequest request, HashMap<String, String> params, int type) {
        this.request = request;
        this.params = params;
        this.type = type;
    }
}
