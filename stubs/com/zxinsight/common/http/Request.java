// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): a request to its server: method, address, body and limits.
package com.zxinsight.common.http;

import org.json.JSONObject;

public abstract class Request {
    public enum HttpMethod {
        GET, POST
    }

    final HttpMethod method;
    final String url;
    final ResponseListener listener;
    JSONObject params;
    int connectTimeout = 10000;
    int readTimeout = 10000;
    int retryTimes = 1;

    protected Request(HttpMethod method, String url, ResponseListener listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    public void setReadTimeout(int ms) {
        readTimeout = ms;
    }

    public void setRetryTimes(int times) {
        retryTimes = times;
    }
}
