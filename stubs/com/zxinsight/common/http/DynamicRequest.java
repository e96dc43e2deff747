// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the request for dynamic windows.
package com.zxinsight.common.http;

public class DynamicRequest extends Request {
    public DynamicRequest(HttpMethod method, String url, ResponseListener listener) {
        super(method, url, listener);
    }
}
