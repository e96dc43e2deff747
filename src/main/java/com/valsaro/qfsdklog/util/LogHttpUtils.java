/*
 * Sends one HTTP request and returns its status code. doGet and doPost each get a connection from
 * open, which sets the timeouts and turns caching off. doPost also writes a form body that
 * formBody builds from sorted pairs. Both read the status through finish and disconnect in
 * finally. Any IOException or RuntimeException is logged and turned into -1, so callers see only a
 * code.
 */
package com.valsaro.qfsdklog.util;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a log record over HTTP and gives back the server's status code, or -1 when no answer came.
 */
public class LogHttpUtils {

    private static final String TAG = "LogHttpUtils";
    /**
     * Applies to both the connect and each read, so a slow answer can take longer than 10 seconds
     * in total.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    public static int doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("GET");
            return finish(conn);
        } catch (IOException | RuntimeException e) {
            LogUtils.error(TAG, "get " + url + " failed: " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts the pairs as a form (application/x-www-form-urlencoded, UTF-8).
     */
    public static int doPost(String url, TreeMap<String, String> pairs) {
        HttpURLConnection conn = null;
        try {
            // The body is encoded before any connection opens, so an encoding failure never opens
            // one. URL-encoding leaves only ASCII, so the byte count equals the character count.
            byte[] body = formBody(pairs).getBytes("UTF-8");
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Streams the body without buffering it; the declared length must match the bytes
            // written exactly.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
            } finally {
                // The stream is closed before finish asks for the status, so the whole body is
                // sent first.
                os.close();
            }
            return finish(conn);
        } catch (IOException | RuntimeException e) {
            LogUtils.error(TAG, "post " + url + " failed: " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        return conn;
    }

    /**
     * Reads the status and drains the answer, so the connection can be reused.
     */
    private static int finish(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // For codes of 400 and up, getInputStream throws, so the error stream is read instead;
        // that stream can be null, hence the check.
        InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (is != null) {
            byte[] buffer = new byte[1024];
            try {
                while (is.read(buffer) != -1) {
                    // drain
                }
            } finally {
                is.close();
            }
        }
        return code;
    }

    private static String formBody(TreeMap<String, String> pairs) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (Map.Entry<String, String> entry : pairs.entrySet()) {
                // Puts '&' only between pairs. Every pair adds at least '=', so the length test
                // works even for empty keys.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent empty and a space becomes '+', so {b="x y", a=null} gives
                // "a=&b=x+y" in TreeMap key order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
