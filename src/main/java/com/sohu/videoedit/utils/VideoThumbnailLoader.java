package com.sohu.videoedit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frames of a video as thumbnails for the editor's timelines: the frame nearest a time (us) of a
 * segment's video, decoded off the main thread, kept in a small memory cache and handed to the
 * listener on the main thread. A view that has since been given another request gets nothing
 * from the older one.
 */
public class VideoThumbnailLoader {

    private static VideoThumbnailLoader instance;

    public interface ThumbnailListener {
        void onThumbnailLoadCompleted(String url, ImageView view, Bitmap bitmap);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final int thumbnailSize;

    private VideoThumbnailLoader(Context context) {
        thumbnailSize = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public static synchronized VideoThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoThumbnailLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void display(VideoSegment segment, final long timeUs, final ImageView view, final ThumbnailListener listener) {
        if (segment == null || segment.getVideoEntity() == null || view == null) {
            return;
        }
        final String path = segment.getVideoEntity().videoPath;
        final String key = path + "@" + timeUs;
        view.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            if (listener != null) {
                listener.onThumbnailLoadCompleted(path, view, cached);
            }
            return;
        }
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, timeUs);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(view.getTag()) && listener != null) {
                            listener.onThumbnailLoadCompleted(path, view, bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            int w = frame.getWidth();
            int h = frame.getHeight();
            float scale = Math.min(1f, thumbnailSize / (float) Math.max(1, Math.min(w, h)));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
                if (scaled != frame) {
                    frame.recycle();
                }
                return scaled;
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Stops pending loads and empties the cache. */
    public void release() {
        executor.shutdownNow();
        cache.evictAll();
    }
}
