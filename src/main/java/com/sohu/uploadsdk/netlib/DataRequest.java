/*
 * Collects one request's parts in LinkedHashMaps, so parameters go out in the order they were
 * added. Each add method skips a null key or value, stores the value as a string and returns the
 * request for chaining. A repeated key keeps its first position but takes the last value. The
 * final URL is built on demand, leaving the stored url unchanged.
 */
package com.sohu.uploadsdk.netlib;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: its URL with query parameters, method (GET or POST, with form parameters as
 * the body), headers, and a cancel flag that the request pool checks before it delivers.
 */
public class DataRequest {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private final String url;
    private final int method;
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> postParams = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private volatile boolean canceled;

    public DataRequest(String url) {
        this(url, METHOD_GET);
    }

    public DataRequest(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public DataRequest addQueryParam(String key, Object value) {
        if (key != null && value != null) {
            queryParams.put(key, String.valueOf(value));
        }
        return this;
    }

    public DataRequest addPostParam(String key, Object value) {
        if (key != null && value != null) {
            postParams.put(key, String.valueOf(value));
        }
        return this;
    }

    public DataRequest addHeaderParam(String key, Object value) {
        if (key != null && value != null) {
            headers.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * The map itself is returned, so a caller's changes go into the request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getPostParams() {
        return postParams;
    }

    /** The URL with the query parameters appended, each encoded. */
    public String getUrlWithQueryString() {
        // With no query parameters the url is returned as given, null included.
        if (url == null || queryParams.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled() {
        canceled = true;
    }

    @Override
    public String toString() {
        // Any method other than METHOD_POST prints as GET.
        return "[" + (method == METHOD_POST ? "POST " : "GET ") + getUrlWithQueryString() + "]";
    }
}
