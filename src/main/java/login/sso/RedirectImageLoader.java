/*
 * Background thread that fetches an image over HTTP and handles one redirect by hand, so the
 * cookie from the first response is kept. run calls requestImage. A 200 body is decoded into a
 * Bitmap, and a 302 leads to followRedirect on the Location header. Every outcome and exception is
 * posted to the callback on the activity's UI thread.
 */
package login.sso;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 加载图片，手动处理302跳转并保存cookie
public class RedirectImageLoader extends Thread {

    /**
     * cookie is set only from the first response's Set-Cookie header and may be null; the
     * redirected request does not update it.
     */
    public String url, cookie;
    public Activity activity;
    public ImageCallback callback;

    public RedirectImageLoader(Activity activity, String url, ImageCallback callback) {
        this.activity = activity;
        this.url = url;
        this.callback = callback;
    }

    /**
     * Both requests share this setup: a GET with a 5000 ms connect timeout.
     */
    public final HttpURLConnection openConnection2(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);

        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        return conn;
    }

    public final void requestImage() throws Exception {
        HttpURLConnection conn = openConnection2(url);
        // Without this, the connection would follow the 302 itself, and the first response's
        // status, cookie and Location would never be seen.
        conn.setInstanceFollowRedirects(false); // 不使用android本身的自动跳转
        int responseCode = conn.getResponseCode();
        cookie = conn.getHeaderField("Set-Cookie");
        String location = conn.getHeaderField("location");
        if (responseCode == 200) {
            InputStream in = conn.getInputStream();
            try {
                // BitmapFactory returns null when the body is not a decodable image, and that null
                // is passed on to onImageLoaded.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                notifyImageLoaded(bitmap);
            } finally {
                in.close();
                conn.disconnect();
            }
        } else if (responseCode == 302) {
            conn.disconnect();
            followRedirect(location);
        } else {
            conn.disconnect();
            notifyError("unknow err");
        }
    }

    /**
     * Follows a single hop using the default redirect handling. A non-200 status here is reported
     * through the error callback.
     */
    public final void followRedirect(String url) throws Exception {
        HttpURLConnection conn = openConnection2(url);
        int status = conn.getResponseCode();
        if (status == 200) {
            InputStream in = conn.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                notifyImageLoaded(bitmap);
            } finally {
                in.close();
                conn.disconnect();
            }
        } else {
            conn.disconnect();
            notifyError("unknow err");
        }
    }

    @Override
    public void run() {
        super.run();
        // Any exception from either request is reported through onError with its message, which
        // can be null.
        try {
            requestImage();
        } catch (Exception e) {
            notifyError(e.getMessage());

        }
    }

    // 结果回调
    public interface ImageCallback {
        void onError(String msg);

        void onImageLoaded(Bitmap img, String cookie);
    }

    public final void notifyError(final String msg) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                callback.onError(msg);
            }
        });
    }

    public final void notifyImageLoaded(final Bitmap img) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                callback.onImageLoaded(img, cookie);
            }
        });
    }
}
