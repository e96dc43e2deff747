/*
 * Sends one POST to the URL fixed at construction and returns the response body as a string.
 * Headers from the map are set before connecting, and the body is written only when it is
 * non-empty. Only an HTTP 200 reply is read; any other status is thrown as an IOException that
 * carries the code. The finally block closes the streams and disconnects whether the call succeeds
 * or throws, and connect and read timeouts are 10 seconds each.
 */
package com.sohu.uploadsdk.upload;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.uploadsdk.commontool.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

@NBSInstrumented
public class UploadHttpConnection {
    private String url;

    public UploadHttpConnection(String url) {
        super();
        this.url = url;
    }

    public String post(HashMap<String, String> headParams, byte[] body) throws IOException {
        String res = null;
        ByteArrayOutputStream buffer = null;
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(this.url);
            // The opened connection goes through the NBS instrumentation wrapper before use; the
            // cast assumes an http or https URL.
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(
                    url.openConnection());

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // A null or empty map adds no headers.
            if (headParams != null) {
                if (headParams.size() > 0) {
                    Iterator iterator = headParams.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String headParam = headParams.get(key);
                        conn.setRequestProperty(key, headParam);
                    }

                }
            }
            // Headers must already be set here, because HttpURLConnection rejects request
            // properties once it is connected.
            conn.connect();
            // A null or zero-length body sends no request body.
            if (body != null) {
                if (body.length > 0) {
                    os = conn.getOutputStream();
                    os.write(body);
                    os.flush();
                }
            }
            // getResponseCode completes the request and blocks until the status line arrives or
            // the read timeout expires.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                buffer = new ByteArrayOutputStream();
                byte[] object = new byte[1024];
                int len = 0;
                // Reads the reply in 1024-byte chunks until end of stream.
                while ((len = is.read(object)) != -1) {
                    buffer.write(object, 0, len);
                }
                // toString decodes the bytes with the platform default charset.
                res = buffer.toString();
            } else {
                throw new IOException(" HttpURLConnection.getResponseCode:" + code);
            }
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    public static final String CONNECTION_ERR = "err";
}
