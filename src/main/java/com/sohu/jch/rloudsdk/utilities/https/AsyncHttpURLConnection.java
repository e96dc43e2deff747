/*
 * Sends one HTTP GET or POST on a new background thread and reports the outcome through a
 * callback. The constructors fix the method, parsed URL, body, callback and a timeout with a floor
 * of 3000 ms; the map constructor also adds request headers. setContentType takes effect only if
 * called before send. send starts a worker thread that runs doRequest, which configures an
 * HttpURLConnection and writes any body. A 200 reply goes to onSuccess with the whole body text,
 * and every other outcome goes to onError with a message.
 */
package com.sohu.jch.rloudsdk.utilities.https;

import android.util.Log;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.RLError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AsyncHttpURLConnection {
    private static final int minTimeout = 3000;
    private final HTTPMETHOD method;
    private final URL url;
    private final String requestBody;
    private final ResponseCallback callback;
    private String contentType;
    private int timeout;
    private Map<String, String> headers;

    public AsyncHttpURLConnection(HTTPMETHOD method, String url, String requestBody, ResponseCallback callback, int timeout) throws MalformedURLException {
        this.method = method;
        this.url = new URL(url);
        this.requestBody = requestBody;
        this.callback = callback;
        // Floors the timeout at 3000 ms, used for both connect and read: 1000 becomes 3000 while
        // 5000 stays 5000.
        timeout = timeout > 3000 ? timeout : 3000;
        this.timeout = timeout;
    }

    /**
     * The same request, answered through an HttpCallback: a failure reaches it as an error-level
     * RLError holding the failure's message.
     */
    public AsyncHttpURLConnection(HTTPMETHOD method, String url, String requestBody, final HttpCallback callback, int timeout) throws MalformedURLException {
        // Adapts the HttpCallback to the internal ResponseCallback, so doRequest reports through
        // one interface whichever constructor was used.
        this(method, url, requestBody, new ResponseCallback() {
            public void onSuccess(String response) {
                callback.onHttpComplete(response);
            }

            public void onError(String message) {
                callback.onHttpError(new RLError().setErrorMsg(message).setLevel(RLError.RLErrorLevel.ERROR));
            }
        }, timeout);
    }

    /**
     * A GET (a POST when there is a body) that carries the given request headers, answered through
     * an HttpCallback. A malformed url is answered as an error when the request is sent.
     */
    public AsyncHttpURLConnection(Map<String, String> headers, String url, String requestBody, final HttpCallback callback, int timeout) {
        URL parsed = null;
        // A bad url is only logged here, so the constructor does not throw; url stays null and
        // doRequest turns that into an onError when the request is sent.
        try {
            parsed = new URL(url);
        } catch (MalformedURLException e) {
            NBMLogCat.log("malformed url " + url);
        }
        // Any non-null body, even an empty string, selects POST; only a null body gives GET.
        this.method = requestBody == null ? HTTPMETHOD.GET : HTTPMETHOD.POST;
        this.url = parsed;
        this.requestBody = requestBody;
        this.callback = new ResponseCallback() {
            public void onSuccess(String response) {
                callback.onHttpComplete(response);
            }

            public void onError(String message) {
                callback.onHttpError(new RLError().setErrorMsg(message).setLevel(RLError.RLErrorLevel.ERROR));
            }
        };
        this.timeout = timeout > 3000 ? timeout : 3000;
        // Only this constructor sets headers; with the other constructors the field stays null and
        // doRequest adds no extra headers.
        this.headers = headers;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Each call starts a fresh thread, so callbacks run on that worker thread rather than the
     * caller's, and calling send twice sends the request twice.
     */
    public void send() {
        Runnable runHttps = new Runnable() {
            public void run() {
                try {
                    NBMLogCat.log(AsyncHttpURLConnection.class.getName() + " send reqeust .");
                    // I/O failures are handled inside doRequest; only the two security exceptions
                    // it declares reach these handlers, which log them and pass their message to
                    // onError.
                    AsyncHttpURLConnection.this.doRequest();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    NBMLogCat.log(e.getLocalizedMessage().toString());
                    AsyncHttpURLConnection.this.callback.onError(e.getLocalizedMessage().toString());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    NBMLogCat.log(e.getLocalizedMessage().toString());
                    AsyncHttpURLConnection.this.callback.onError(e.getLocalizedMessage().toString());
                }
            }
        };
        Thread workthread = new Thread(runHttps);
        workthread.start();
    }

    private void doRequest() throws NoSuchAlgorithmException, KeyManagementException {
        // A null url can only come from the map constructor's failed parse, because the other
        // constructors throw instead.
        if (this.url == null) {
            this.callback.onError("HTTP " + this.method + " malformed url");
            return;
        }
        if (this.url.toString().startsWith("https")) {
            NBMLogCat.log("do ssl for https");
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) this.url.openConnection();
            // Empty by default, so a POST built with a null body streams zero bytes.
            byte[] postData = new byte[0];
            if (this.requestBody != null) {
                postData = this.requestBody.getBytes("UTF-8");
            }

            connection.setRequestMethod(this.method.name());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(this.timeout);
            connection.setReadTimeout(this.timeout);
            // This is added before the caller's headers, and they use setRequestProperty, so an
            // origin key in the map replaces this value.
            connection.addRequestProperty("origin", this.url.getHost());
            if (this.headers != null) {
                for (Map.Entry<String, String> header : this.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            boolean doOutput = false;
            if (this.method == HTTPMETHOD.POST) {
                doOutput = true;
                connection.setDoOutput(true);
                // Fixed-length streaming sends exactly postData.length bytes without buffering;
                // this is the UTF-8 byte count, not the string length, so a body "é" counts 2.
                connection.setFixedLengthStreamingMode(postData.length);
            }

            // This is set after the caller's headers, so a Content-Type in the map is always
            // overwritten, by contentType when it is set or otherwise by the plain-text default.
            if (this.contentType == null) {
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", this.contentType);
            }

            // A zero-length POST opens no output stream.
            if (doOutput && postData.length > 0) {
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(postData);
                outputStream.close();
            }

            // getResponseCode sends the request if it has not yet been sent. Any code other than
            // 200, including other 2xx codes, is reported as an error with the status line that
            // getHeaderField(null) returns.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                this.callback.onError("Non-200 response to " + this.method + " to URL: " + this.url + " : " + connection.getHeaderField(null));
                connection.disconnect();
            } else {
                InputStream inputStream = connection.getInputStream();
                String response = readStream(inputStream);
                inputStream.close();
                connection.disconnect();
                this.callback.onSuccess(response);
            }
        } catch (SocketTimeoutException e) {
            // This handler comes ahead of IOException because SocketTimeoutException is a
            // subclass; a connect or read that exceeds the timeout lands here.
            NBMLogCat.log("http do timeOut");
            this.callback.onError("HTTP " + this.method + "" + this.url + " timeout");
        } catch (IOException e) {
            NBMLogCat.log("http error " + e.getMessage());
            this.callback.onError("HTTP " + this.method + "" + this.url + " error: " + e.getMessage());
        }

    }

    private static String readStream(InputStream stream) {
        // The \A delimiter matches only at the start of input, so the single token is the whole
        // stream decoded with the default charset; an empty stream has no token and yields "".
        Scanner s = (new Scanner(stream)).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Logs each hostname, then defers to the default HttpsURLConnection verifier, so it accepts
     * exactly the hosts that verifier accepts.
     */
    public class AllowAllHostnameVerifier implements HostnameVerifier {
        public AllowAllHostnameVerifier() {
        }

        public boolean verify(String hostname, SSLSession sslSession) {
            Log.i("RestUtilImpl", "Approving certificate for " + hostname);
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    }

    /**
     * Internal result interface; every constructor ends up storing one of these as callback.
     */
    public interface ResponseCallback {
        void onSuccess(String response);

        void onError(String message);
    }

    /**
     * Outward interface for the HttpCallback constructors; errors arrive wrapped in an RLError
     * with level ERROR.
     */
    public interface HttpCallback {
        void onHttpError(RLError error);

        void onHttpComplete(String response);
    }

    /**
     * name() is passed to setRequestMethod, so each constant must be a valid HTTP method name.
     */
    public static enum HTTPMETHOD {
        GET,
        POST;

        private HTTPMETHOD() {
        }
    }
}
