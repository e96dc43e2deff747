/*
 * Sends one DataRequest over HttpURLConnection and returns its status, body bytes and headers as a
 * NetworkResponse. The request's headers are set first; a POST then writes its form body before
 * the status is read, and the body comes from the error stream for statuses of 400 and above. The
 * connection is disconnected whether the call returns or throws.
 */
package com.sohu.uploadsdk.netlib;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a request over HttpURLConnection: GET with the query string, POST with the form
 * parameters as an urlencoded body.
 */
public class HurlStack {

    /**
     * Applied separately to connecting and to reading, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    public NetworkResponse performRequest(DataRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrlWithQueryString()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Any other method goes out as the connection's default GET; the query string is in
            // the URL either way.
            if (request.getMethod() == DataRequest.METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Uri.Builder percent-encodes keys and values; with no parameters getEncodedQuery
                // is null and an empty body is written.
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> p : request.getPostParams().entrySet()) {
                    form.appendQueryParameter(p.getKey(), p.getValue());
                }
                String body = form.build().getEncodedQuery();
                try (OutputStream os = conn.getOutputStream()) {
                    os.write((body == null ? "" : body).getBytes("UTF-8"));
                }
            }
            int status = conn.getResponseCode();
            // getInputStream throws for error statuses, so their body is read from the error
            // stream; that stream may be null, which leaves data empty.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = new byte[0];
            if (in != null) {
                try (InputStream is = in; ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = is.read(buffer)) > 0) {
                        bos.write(buffer, 0, n);
                    }
                    data = bos.toByteArray();
                }
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                // The status line arrives under a null key and is skipped; a header sent several
                // times keeps only its first value.
                if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            return new NetworkResponse(status, data, headers);
        } finally {
            conn.disconnect();
        }
    }
}
