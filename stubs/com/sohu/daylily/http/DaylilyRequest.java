// Stand-in for the HTTP request SDK's request as its request builders give it (no registry serves the SDK).
package com.sohu.daylily.http;

import java.util.Map;

public class DaylilyRequest extends HttpRequest {
    public DaylilyRequest(int method, String url, Map<String, String> params) {
        super(method, url, params);
    }
}
