/*
 * Fetches an image over HTTP with an OkHttp call factory and hands the body to Glide as an
 * InputStream. loadData runs the call synchronously on the calling thread. It keeps the Call so
 * that cancel can abort it, and it keeps the body and stream so that cleanup can close them once
 * Glide is finished. Before sending, a url whose host is in QianfanHttpModule.httpsHosts is moved
 * from UrlSigner.httpPrefix to UrlSigner.httpsPrefix.
 */
package app.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.sohu.qianfan.base.QianfanHttpModule;

import app.util.UrlSigner;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;

    public InputStream stream;
    /**
     * Holds the response body, not the Response. loadData declares a local Response with the same
     * name, so "this." is needed there to reach the field.
     */
    public ResponseBody response;
    /**
     * Volatile so that a cancel from another thread sees the call that loadData stored.
     */
    public volatile Call call;

    public OkHttpStreamFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }


    @Override
    public void cleanup() {
        try {
            // A failure while closing the stream is swallowed, so the body below is still closed.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {

        }
        if (response != null) {
            response.close();
        }

    }

    @Override
    public void cancel() {
        // The call is read once into a local, so the null check and cancel act on the same call
        // even if loadData replaces it meanwhile.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public void loadData(Priority priority,
                         final DataFetcher.DataCallback<? super InputStream> callback) {
        String url = glideUrl.toStringUrl();
        URL urlStr = null;
        try {
            urlStr = new URL(url);
        } catch (MalformedURLException e) {
            // Ignored.
        }
        if (urlStr == null) {
            callback.onLoadFailed(new Exception("Request failed , url is null"));
            return;
        }

        // Both conditions must hold. A url on an unlisted host, or on a listed host whose protocol
        // differs from UrlSigner.httpPrefix, is sent as it came.
        if (QianfanHttpModule.httpsHosts.contains(urlStr.getHost())
                && UrlSigner.httpPrefix.equals(urlStr.getProtocol())) {
            url = url.replaceFirst(UrlSigner.httpPrefix, UrlSigner.httpsPrefix);
            // The host swap sits inside the prefix switch, so it only happens for a url that was
            // also moved to the https prefix.
            if ("primary.example".equals(urlStr.getHost())) {
                url = url.replaceFirst("primary.example", "secondary.example");
            }
        }
        Request.Builder requestBuilder = new Request
                .Builder()
                .url(url);
        // Headers carried by the GlideUrl are copied onto the OkHttp request, so headers set per
        // url reach the server.
        for (Map.Entry<String, String> headerEntry :
                glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = requestBuilder.build();
        // Assigned before execute, so a cancel issued while execute blocks can find and abort this
        // call.
        call = callFactory.newCall(request);
        Response response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            callback.onLoadFailed(e);
            return;
        }
        if (response == null) {
            callback.onLoadFailed(new Exception("Request failed,response is null"));
            return;
        }
        // Stored before the status check so that cleanup can close it when the request fails too.
        this.response = response.body();
        if (!response.isSuccessful()) {
            callback.onLoadFailed(new IOException("Request failed with code: "
                    + response.code()));
            return;
        }
        long contentLength = this.response.contentLength();
        // ContentLengthInputStream ties the byte stream to the reported length. The same stream is
        // kept in the field for cleanup and passed to the callback.
        stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
        callback.onDataReady(stream);
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide that the data came over the network.
        return DataSource.REMOTE;
    }

}
