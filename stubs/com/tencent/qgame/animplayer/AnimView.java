// Stand-in for the VAP animation player, which no registry serves: plays an mp4 clip's timeline (its length and size read with MediaMetadataRetriever) and reports start, frames, end and failures; the alpha video itself is not decoded or drawn.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    public static final int ERROR_FILE_NOT_READABLE = 10001;
    public static final int ERROR_EXTRACTOR = 10002;
    private static final int DEFAULT_FPS = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAnimListener listener;
    private IFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private Runnable frameTask;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    /**
     * The scale type is stored but never applied because nothing is drawn, whereas the VAP player
     * scales its rendered video by it.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void startPlay(File file) {
        stopPlay();
        if (file == null || !file.canRead()) {
            fail(ERROR_FILE_NOT_READABLE, "file not readable: " + file);
            return;
        }
        final AnimConfig config = new AnimConfig();
        long durationMs;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            config.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            config.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            fail(ERROR_EXTRACTOR, "cannot read " + file.getName());
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
        // The frame rate is fixed at 20 here, while the VAP player takes it from the clip's own
        // config. A 3000 ms clip therefore gives 60 frames, one every 50 ms.
        config.fps = DEFAULT_FPS;
        config.totalFrames = (int) (durationMs * DEFAULT_FPS / 1000);
        if (listener != null && !listener.onVideoConfigReady(config)) {
            return;
        }
        if (listener != null) {
            listener.onVideoStart();
        }
        frameTask = new Runnable() {
            private int frame;

            @Override
            public void run() {
                if (frame < config.totalFrames) {
                    if (listener != null) {
                        listener.onVideoRender(frame, config);
                    }
                    frame++;
                    handler.postDelayed(this, 1000 / DEFAULT_FPS);
                    return;
                }
                frameTask = null;
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onVideoDestroy();
                }
            }
        };
        handler.post(frameTask);
    }

    private void stopPlay() {
        if (frameTask != null) {
            handler.removeCallbacks(frameTask);
            frameTask = null;
            if (listener != null) {
                listener.onVideoDestroy();
            }
        }
    }

    private void fail(int errorType, String message) {
        if (listener != null) {
            listener.onFailed(errorType, message);
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }
}
