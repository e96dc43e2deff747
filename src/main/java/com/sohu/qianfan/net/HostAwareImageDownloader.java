/*
 * Builds connections for Universal Image Loader. When HttpDns is enabled in settings, the URL
 * passes through HttpDnsManager.translateHost before connecting, and the host from lookupHost is
 * sent as the Host header.
 */
package com.sohu.qianfan.net;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sohu.qianfan.utils.SettingUtils;
import httpdns.model.HttpDnsManager;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HostAwareImageDownloader extends BaseImageDownloader {

    public HostAwareImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection;
        if (SettingUtils.isHttpDnsEnabled()) {
            connection = super.createConnection(HttpDnsManager.getInstance().translateHost(url), extra);
            String host = HttpDnsManager.getInstance().lookupHost(url);
            // When lookup yields no host, no Host header is set, and HttpURLConnection derives it
            // from the translated URL.
            if (!TextUtils.isEmpty(host)) {
                connection.setRequestProperty("Host", host);
            }
        } else {
            connection = super.createConnection(url, extra);
        }
        return connection;
    }
}
