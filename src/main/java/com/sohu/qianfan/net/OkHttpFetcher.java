package com.sohu.qianfan.net;

import android.text.TextUtils;

import com.sohu.qianfan.utils.SettingUtils;
import httpdns.model.HttpDnsManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import ji.as_2;
import ji.ay_2;
import ji.ba_2;
import ji.k_2;

/**
 * 通过OkHttp加载图片数据，开启HttpDns时替换地址并设置Host头
 */
public class OkHttpFetcher implements ce.c_2 {
    private final k_2.a_2 callFactory;
    private final ck.e_2 glideUrl;
    private InputStream stream;
    private ba_2 responseBody;
    /**
     * volatile so that c(), which may run on another thread, sees the call assigned during a(...).
     */
    private volatile k_2 call;

    public OkHttpFetcher(k_2.a_2 callFactory, ck.e_2 glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream a(bz.t_2 priority) throws Exception {
        boolean httpDns = SettingUtils.isHttpDnsEnabled();

        // With HttpDns on, the request targets the translated URL. The headers from glideUrl are
        // copied unchanged.
        as_2.a_2 requestBuilder = new as_2.a_2().a(httpDns ? HttpDnsManager.getInstance().translateHost(glideUrl.b()) : glideUrl.b());

        for (Map.Entry<String, String> headerEntry : glideUrl.c().entrySet()) {
            requestBuilder.b(headerEntry.getKey(), headerEntry.getValue());
        }

        // Host is added only when lookupHost returns a non-empty name.
        if (httpDns) {
            String host = HttpDnsManager.getInstance().lookupHost(glideUrl.b());
            if (!TextUtils.isEmpty(host)) {
                requestBuilder.b("Host", host);
            }
        }

        as_2 request = requestBuilder.d();
        call = callFactory.a(request);
        ay_2 response = call.b();
        // Kept even when the response fails, so a() can close it.
        responseBody = response.h();
        if (response.d()) {
            long contentLength = responseBody.b();
            stream = db.b_2.a(responseBody.d(), contentLength);
            return stream;
        } else {
            throw new IOException("Request failed with code: " + response.c());
        }
    }

    @Override
    public void a() {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
        }
        if (responseBody != null) responseBody.close();
    }

    @Override
    public String b() {
        return glideUrl.d();
    }

    @Override
    public void c() {
        // A local copy makes the null check and the cancel act on the same call.
        k_2 local = call;
        if (local != null)
            local.c();
    }
}
