/*
 * Keeps decoded bitmaps for Volley's ImageLoader in a size-bounded LRU map, and when the LRU
 * evicts an entry it moves it into a map of soft references, where it can still be found until the
 * garbage collector reclaims it. Lookups try the LRU, then the soft map, then GiftImageCache keyed
 * by the URL parsed as an integer. Stores go to the LRU, to a PNG file under the gift image path
 * and to GiftImageCache.
 */
package com.sohu.qianfan.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import app.chat.GiftImageCache;

import com.android.volley.toolbox.ImageLoader;
import com.sohu.qianfan.utils.BitmapUtils;
import com.sohu.qianfan.utils.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * 图片内存缓存，被LRU淘汰的图片转入软引用缓存
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private BitmapSource bitmapSource;
    /**
     * Receives entries the LRU evicts. It has no size limit, and an entry leaves it only when
     * getBitmap finds its reference cleared.
     */
    private SoftMemoryCache memoryCache = new SoftMemoryCache();

    /**
     * @param maxSize for caches that do not override {@link #sizeOf(String, Bitmap)},
     *                this is the maximum number of entries in the cache. For all other caches,
     *                this is the maximum sum of the sizes of the entries in this cache.
     */
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    public BitmapCache(Context ctx) {
        this(calculateCacheSize(ctx));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Sizes are in bytes, so maxSize is a byte budget; for example, a 100x50 ARGB_8888 bitmap
        // has 400 row bytes and counts as 20000.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Only capacity evictions move to the soft map; explicit removals and replacements by put
        // arrive with evicted false and are dropped.
        if (evicted) {
            memoryCache.putBitmap(key, oldValue);
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap b = get(url);
        if (b == null) {
            b = memoryCache.getBitmap(url);
        }
        if (b == null) {//从gift内存缓存里获取
            try {
                // A key that is not an integer throws NumberFormatException, which is swallowed,
                // so the result stays null.
                b = GiftImageCache.INSTANCE.getBitmap2(Integer.parseInt(url), false);
            } catch (Exception ex) {
            }
        }
        return b;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
        // Every put also writes a file named by the key plus ".png" into the gift image directory.
        BitmapUtils.saveBitmap(StoragePaths.getGiftImgPath() + url + ".png", bitmap);
        try {
            GiftImageCache.INSTANCE.putBitmap(Integer.parseInt(url), bitmap);
        } catch (Exception ex) {
        }
    }

    public static int calculateCacheSize(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // For a 1080x1920 screen this is 8,294,400 bytes, one full-screen ARGB_8888 frame; times 3
        // gives 24,883,200 bytes, about 24 MB.
        int screenBytes = dm.widthPixels * dm.heightPixels * 4;
        return screenBytes * 3;
    }

    public interface BitmapSource {
        Bitmap loadBitmap(int giftId);

        void clear();
    }


    public class SoftMemoryCache implements ImageLoader.ImageCache {

        private LinkedHashMap<String, SoftReference<Bitmap>> entries = new LinkedHashMap<>();

        @Override
        public Bitmap getBitmap(String url) {//从内存缓存获取
            SoftReference<Bitmap> softRefBmp = entries.get(url);
            Bitmap bmp = null;
            if (softRefBmp != null) {
                bmp = softRefBmp.get();
                if (null == bmp) {//软引用已被回收，移除该项
                    entries.remove(url);
                }
            }
            return bmp;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            SoftReference<Bitmap> softRefBmp = new SoftReference<>(bitmap);
            entries.put(url, softRefBmp);
        }
    }
}
