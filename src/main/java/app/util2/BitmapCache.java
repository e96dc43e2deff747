package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bitmaps kept in memory under a key, usually the image's URL: a page hands a cover it already has
 * to the next page, and preload fetches one in the background so a later get finds it.
 */
public class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    private BitmapCache() {
        // An eighth of the heap, counted in kilobytes.
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key) && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        return TextUtils.isEmpty(key) ? null : cache.get(key);
    }

    /**
     * Downloads the image at url into the cache unless it is there already.
     */
    public void preload(final String url) {
        if (TextUtils.isEmpty(url) || cache.get(url) != null) {
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                if (cache.get(url) != null) {
                    return;
                }
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    put(url, bitmap);
                } catch (Exception ignored) {
                    // Nothing cached; get keeps answering null.
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
