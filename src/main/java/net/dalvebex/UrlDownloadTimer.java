/*
 * Fetches each non-empty URL in turn with one OkHttp client and reads each body to the end. It
 * returns the total elapsed wall-clock milliseconds. Request failures are swallowed, so the time
 * spent on a failed URL still counts.
 */
package net.dalvebex;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlDownloadTimer {
    public static long measureDownloadTime(String[] url) {
        // The clock starts before the client is built, so building the client is included in the
        // result.
        long currTime = System.currentTimeMillis();
        OkHttpClient httpClient = new OkHttpClient();
        for (String str : url) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            Request httpRequest = new Request.Builder().url(str).build();
            InputStream inputStream = null;
            try {
                // execute() is synchronous, so the caller is blocked for the whole run; Android
                // does not allow this network work on the main thread.
                Response httpResponse = httpClient.newCall(httpRequest).execute();
                byte[] buf = new byte[2048];
                try {
                    inputStream = httpResponse.body().byteStream();
                    // drain the body; only the elapsed time is measured
                    while (inputStream.read(buf) != -1) {
                    }
                } catch (Exception ignored) {
                    // ignore it
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // ignore this
                        }
                    }
                }
            } catch (IOException ignored) {
                // ignore it
            }
        }
        return System.currentTimeMillis() - currTime;
    }
}
