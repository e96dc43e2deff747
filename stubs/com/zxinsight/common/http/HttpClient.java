// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): sends its requests; the SDK's server can't be reached, so each one ends as failed.
package com.zxinsight.common.http;

import android.content.Context;

import java.io.IOException;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private final ImageLoader imageLoader = new ImageLoader();

    public static HttpClient getInstance(Context context) {
        return INSTANCE;
    }

    public void add(Request request) {
        if (request.listener != null) {
            request.listener.onFailure(new IOException("the SDK's server can't be reached: " + request.url));
        }
    }

    public ImageLoader imageLoader() {
        return imageLoader;
    }
}
