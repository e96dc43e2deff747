// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): a request whose body is JSON.
package com.zxinsight.common.http;

public class JsonPostRequest extends Request {
    public JsonPostRequest(HttpMethod method, String url, ResponseListener listener) {
        super(method, url, listener);
    }
}
