/*
 * Glide DataFetcher that downloads image bytes with OkHttp. loadData runs the call synchronously
 * on Glide's thread and passes the body stream to the callback. cleanup closes the stream and body
 * after Glide is done, and cancel aborts the in-flight call from another thread. With HttpDns
 * enabled, the URL goes through HttpDnsManager.translateHost and the looked-up host is added as a
 * Host header.
 */
package com.sohu.qianfan.net;

import android.text.TextUtils;

import com.sohu.qianfan.utils.SettingUtils;
import httpdns.model.HttpDnsManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 通过OkHttp加载图片数据，开启HttpDns时替换地址并设置Host头
 */
public class OkHttpFetcher implements DataFetcher<InputStream> {
    /**
     * Creates one Call per load.
     */
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * volatile so that cancel(), which may run on another thread, sees the call assigned during
     * loadData.
     */
    private volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            // Any exception, including the IOException thrown for a non-success code, goes to
            // onLoadFailed.
            callback.onDataReady(load());
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    private InputStream load() throws Exception {
        boolean httpDns = SettingUtils.isHttpDnsEnabled();

        Request.Builder requestBuilder = new Request.Builder().url(httpDns ? HttpDnsManager.getInstance().translateHost(glideUrl.toStringUrl()) : glideUrl.toStringUrl());

        // GlideUrl headers are copied first; addHeader appends rather than replaces, so a Host
        // header from GlideUrl would sit alongside the HttpDns one.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        if (httpDns) {
            String host = HttpDnsManager.getInstance().lookupHost(glideUrl.toStringUrl());
            if (!TextUtils.isEmpty(host)) {
                requestBuilder.addHeader("Host", host);
            }
        }

        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        // Blocks until the response headers arrive; a cancel from another thread makes it throw an
        // IOException.
        Response response = call.execute();
        // Kept even when the response fails, so cleanup() can close it.
        responseBody = response.body();
        if (response.isSuccessful()) {
            long contentLength = responseBody.contentLength();
            // The wrapper carries the declared length, which is -1 when the server sends none.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            return stream;
        } else {
            throw new IOException("Request failed with code: " + response.code());
        }
    }

    @Override
    public void cleanup() {
        try {
            // A close failure is ignored so the body below still gets closed.
            if (stream != null) stream.close();
        } catch (IOException e) {
        }
        if (responseBody != null) responseBody.close();
    }

    /**
     * Not an override; returns the GlideUrl cache key.
     */
    public String getId() {
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
        // A local copy, so the null check and cancel use the same Call even if loadData assigns a
        // new one meanwhile.
        Call local = call;
        if (local != null)
            local.cancel();
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // Tells Glide the data came from the network.
        return DataSource.REMOTE;
    }
}
