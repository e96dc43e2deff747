// Stand-in for the HTTP request SDK's request (no registry serves the SDK): a GET with its parameters in the query, or a POST with them as a form.
package com.sohu.daylily.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class HttpRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Map<String, String> params;

    public HttpRequest(int method, String url, Map<String, String> params) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new LinkedHashMap<>() : params;
    }

    Request toOkHttpRequest() {
        if (method == POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(query.build()).get().build();
    }
}
