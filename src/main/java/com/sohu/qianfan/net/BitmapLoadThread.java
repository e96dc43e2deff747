/*
 * Downloads one image on its own thread with a GET, follows a single 302 redirect by hand, and
 * decodes the image with BitmapFactory. The Set-Cookie value of the first response is stored in
 * cookie. Results and errors are posted to the activity's UI thread through BitmapDeliverRunnable
 * and ErrorDeliverRunnable, which read listener and cookie from this object. Any exception ends in
 * deliverError with its message, which may be null.
 */
package com.sohu.qianfan.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoadThread extends Thread {

    private Activity activity;
    BitmapListener listener;
    private String url;

    public BitmapLoadThread(Activity activity, String urlString, BitmapListener bitmapListener) {
        this.activity = activity;
        this.url = urlString;
        this.listener = bitmapListener;
    }

    @Override
    public void run() {
        super.run();
        try {
            fetch();
        } catch (Exception e) {
            deliverError(e.getMessage());
        }
    }

    private void fetch() throws Exception {
        HttpURLConnection connection = openConnection(url);
        // Automatic redirects are turned off so the first response's Set-Cookie and location
        // headers can be read here.
        connection.setInstanceFollowRedirects(false);
        int responseCode = connection.getResponseCode();
        cookie = connection.getHeaderField("Set-Cookie");
        String location = connection.getHeaderField("location");
        if (responseCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap;
            try {
                // decodeStream returns null for data it cannot decode, and that null is delivered
                // as the bitmap.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
                connection.disconnect();
            }
            deliverBitmap(bitmap);
        } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
            connection.disconnect();
            fetchRedirect(location);
        } else {
            connection.disconnect();
            deliverError("unknow err");
        }
    }

    String cookie;

    /**
     * Sends a second GET to the redirect target and does not update cookie.
     */
    private void fetchRedirect(String url) throws Exception {
        HttpURLConnection connection = openConnection(url);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
                connection.disconnect();
            }
            deliverBitmap(bitmap);
        } else {
            connection.disconnect();
            deliverError("unknow err");
        }
    }

    public interface BitmapListener {
        void onBitmapLoaded(Bitmap bitmap, String cookie);

        void onLoadError(String errMsg);
    }

    private HttpURLConnection openConnection(String urlString) throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is 5000 ms; no read timeout is set here.
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        return connection;
    }

    private void deliverBitmap(final Bitmap bitmap) {
        // Deliver a result to listener
        activity.runOnUiThread(new BitmapDeliverRunnable(this, bitmap));
    }

    private void deliverError(String errMsg) {
        activity.runOnUiThread(new ErrorDeliverRunnable(this, errMsg));
    }
}
