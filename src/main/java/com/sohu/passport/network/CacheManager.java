/*
 * Sends one form-encoded POST per call and returns the answer's body as UTF-8 text. The request is
 * built, written, checked for a 2xx status and read, in that order, and the connection is dropped
 * at the end whatever happens; encode turns the parameter map into the form body.
 */
package com.sohu.passport.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The passport's own HTTP client: form POSTs over HttpURLConnection, over the given socket factory
 * for https when one is set (certificate pinning).
 */
public class CacheManager implements HttpClientApi {
    /**
     * Used for both the connect timeout and the read timeout, each counted on its own.
     */
    private static final int TIMEOUT_MS = 15000;

    private final SSLSocketFactory socketFactory;

    public CacheManager(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    @Override
    public String sendPostRequestSync(String url, Map<String, String> headers, Map<String, String> params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Only https connections take the factory; a null factory leaves the platform default in
        // place.
        if (socketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            // Set before the caller's headers, so a caller header with the same name replaces it.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 throws, so the body of an error answer is never read.
            if (code < 200 || code >= 300) {
                throw new IOException("passport request " + url + " answered HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every thrown exception alike.
            connection.disconnect();
        }
    }

    /**
     * Null params give an empty body, and a null value becomes an empty one; pairs follow the
     * map's iteration order. Example: a = "x y" and b = null give a=x+y&b=, since URLEncoder
     * writes a space as a plus sign.
     */
    static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }
}
