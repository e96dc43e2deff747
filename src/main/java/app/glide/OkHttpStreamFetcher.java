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

import jt.b0_2;
import jt.d0_2;
import jt.e0_2;

/**
 * Fetches the bytes for glideUrl as an InputStream through callFactory and reports the data source
 * as REMOTE.
 */
public class OkHttpStreamFetcher implements z4.d_2<InputStream> {
    public final jt.e_2.a_2 callFactory;
    public final g5.g_2 glideUrl;

    public InputStream stream;
    public e0_2 response;
    /**
     * Volatile so that a cancel from another thread sees the call that d stored.
     */
    public volatile jt.e_2 call;

    public OkHttpStreamFetcher(jt.e_2.a_2 callFactory, g5.g_2 glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }


    /**
     * The stream is closed first. An IOException from it is swallowed so the response is still
     * closed.
     */
    @Override
    public void b() {
        try {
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
        // even if d replaces it meanwhile.
        jt.e_2 local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public void d(Priority priority,
                         final z4.d_2.a_2<? super InputStream> callback) {
        String url = glideUrl.h();
        URL urlStr = null;
        try {
            urlStr = new URL(url);
        } catch (MalformedURLException e) {
            // Ignored.
        }
        // A malformed URL leaves urlStr null. The callback then gets an error and no request is
        // sent.
        if (urlStr == null) {
            callback.c(new Exception("Request failed , url is null"));
            return;
        }

        // Only http URLs whose host is in httpsHosts are switched to https. replaceFirst treats
        // its first argument as a regular expression and rewrites only the first match in the
        // whole string.
        if (QianfanHttpModule.httpsHosts.contains(urlStr.getHost())
                && UrlSigner.httpPrefix.equals(urlStr.getProtocol())) {
            url = url.replaceFirst(UrlSigner.httpPrefix, UrlSigner.httpsPrefix);
            if ("primary.example".equals(urlStr.getHost())) {
                url = url.replaceFirst("primary.example", "secondary.example");
            }
        }
        b0_2.a_2 requestBuilder = new b0_2
                .a_2()
                .q(url);
        for (Map.Entry<String, String> headerEntry :
                glideUrl.e().entrySet()) {
            requestBuilder.a(headerEntry.getKey(), headerEntry.getValue());
        }

        b0_2 request = requestBuilder.b();
        call = callFactory.a(request);
        d0_2 response = null;
        try {
            response = call.Q();
        } catch (IOException e) {
            callback.c(e);
        }
        if (response == null) {
            callback.c(new Exception("Request failed,response is null"));
            return;
        }
        // Stored before the status check so that b can close it when the request fails too.
        this.response = response.a();
        if (!response.H()) {
            callback.c(new IOException("Request failed with code: "
                    + response.g()));
            return;
        }
        long contentLength = this.response.g();
        stream = w5.c_2.b(this.response.a(), contentLength);
        callback.e(stream);
    }

    @Override
    public Class<InputStream> a() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

}
