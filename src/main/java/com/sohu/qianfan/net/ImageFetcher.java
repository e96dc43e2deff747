package com.sohu.qianfan.net;

import android.text.TextUtils;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.sohu.qianfan.utils.SettingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import httpdns.model.HttpDnsManager;

/**
 * Fresco's network fetcher over HttpURLConnection. Each fetch runs fetchSync on a pool thread
 * (DeliverRunnable), and cancelling the image request cancels a fetch that has not started
 * (FutureCanceller). With HttpDns on, the request goes to the translated address and carries the
 * Host header, as the app's other image downloaders do.
 */
public class ImageFetcher extends BaseNetworkFetcher<FetchState> {

    private static final int THREADS = 3;
    private static final int TIMEOUT_MS = 30000;

    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(FetchState fetchState, Callback callback) {
        Future<?> future = executor.submit(new DeliverRunnable(this, fetchState, callback));
        fetchState.getContext().addCallbacks(new FutureCanceller(this, future, callback));
    }

    /**
     * Downloads the image and hands its stream to the callback; any failure, a reply outside 2xx
     * included, goes to onFailure.
     */
    void fetchSync(FetchState fetchState, Callback callback) {
        HttpURLConnection connection = null;
        InputStream stream = null;
        try {
            String url = fetchState.getUri().toString();
            if (SettingUtils.isHttpDnsEnabled()) {
                connection = (HttpURLConnection) new URL(HttpDnsManager.getInstance().translateHost(url)).openConnection();
                String host = HttpDnsManager.getInstance().lookupHost(url);
                if (!TextUtils.isEmpty(host)) {
                    connection.setRequestProperty("Host", host);
                }
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Image URL " + url + " returned HTTP code " + code);
            }
            stream = connection.getInputStream();
            callback.onResponse(stream, -1);
        } catch (IOException | RuntimeException e) {
            callback.onFailure(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
