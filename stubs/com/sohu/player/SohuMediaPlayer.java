// Stand-in for the player SDK's player (no registry serves the SDK; its native engine is not rebuilt): it plays the item through the platform MediaPlayer on the given TextureView or SurfaceView and reports to the SohuMediaPlayerListener. Engine statistics the platform doesn't give read 0.
package com.sohu.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.IOException;

/**
 * Wraps one platform MediaPlayer in its own state number: setDataSource resets and loads the item,
 * prepareAsync prepares it, and the prepared callback seeks to the start position, starts, and
 * reports the duration. While the state is PLAYING, a main-thread task reports the position each
 * second, and pause, stop, release, errors and a new source cancel that task. Video goes to one
 * TextureView or SurfaceView at a time; either setter, given a different view, first drops the
 * previous view's listener and surface.
 */
public class SohuMediaPlayer {
    // States as getPlayerState reports them; 3..8 are the states in which a picture is shown.
    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int PLAYING = 4;
    private static final int PAUSED = 5;
    private static final int BUFFERING = 6;
    private static final int COMPLETED = 7;
    private static final int STOPPED = 8;
    private static final int ERROR = 9;
    private static final int RELEASED = 10;
    private static final long POSITION_PERIOD_MS = 1000;

    /** The item being played; TeaPlayerManager reads its overlap flag. */
    public SohuMediaPlayerItem playerItem;
    /** Set by TeaPlayerManager while this player's view is shifted aside. */
    public int isMove;
    public int mInitWidth;
    public int mInitHeight;

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private int startPosition;
    private int videoWidth;
    private int videoHeight;
    private SohuMediaPlayerListener listener;
    private IDisplayCallback displayCallback;
    private TextureView textureView;
    private SurfaceView surfaceView;
    private Surface surface;

    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (state == PLAYING) {
                if (listener != null) {
                    listener.onUpdatePlayPosition(player.getCurrentPosition());
                }
                handler.postDelayed(this, POSITION_PERIOD_MS);
            }
        }
    };

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            attachTexture(texture);
            if (displayCallback != null) {
                displayCallback.textureCreated(texture);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            if (displayCallback != null) {
                displayCallback.textureChanged(texture, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            detachSurface();
            if (displayCallback != null) {
                displayCallback.textureDestoryed(texture);
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private final SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (state != RELEASED) {
                player.setDisplay(holder);
            }
            if (displayCallback != null) {
                displayCallback.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (displayCallback != null) {
                displayCallback.surfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (state != RELEASED) {
                player.setDisplay(null);
            }
            if (displayCallback != null) {
                displayCallback.surfaceDestoryed(holder);
            }
        }
    };

    public SohuMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            state = PREPARED;
            if (startPosition > 0) {
                player.seekTo(startPosition);
            }
            player.start();
            state = PLAYING;
            if (listener != null) {
                listener.onPrepared();
                listener.onUpdateDuration(player.getDuration());
            }
            handler.removeCallbacks(positionTicker);
            handler.post(positionTicker);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                state = BUFFERING;
                if (listener != null) {
                    listener.onBufferingStart();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == BUFFERING) {
                state = PLAYING;
                handler.removeCallbacks(positionTicker);
                handler.post(positionTicker);
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) {
                listener.onBufferingUpdate(percent, 0);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra);
            return true;
        });
        player.setOnCompletionListener(mp -> {
            if (state == ERROR) {
                return;
            }
            state = COMPLETED;
            if (listener != null) {
                listener.onComplete();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        });
    }

    /** The platform player is on every device. */
    public static boolean isSupportSohuPlayer() {
        return true;
    }

    public String getVersion() {
        return "platform-" + android.os.Build.VERSION.SDK_INT;
    }

    public void init(int width, int height) {
        mInitWidth = width;
        mInitHeight = height;
    }

    public void setPlayListener(SohuMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setDisplayCallback(IDisplayCallback callback) {
        displayCallback = callback;
    }

    public void setTextureDisplay(TextureView view) {
        if (view == textureView) {
            return;
        }
        releaseDisplay();
        textureView = view;
        view.setSurfaceTextureListener(textureListener);
        if (view.isAvailable()) {
            attachTexture(view.getSurfaceTexture());
        }
    }

    public void setDisplay(SurfaceView view) {
        if (view == surfaceView) {
            return;
        }
        releaseDisplay();
        surfaceView = view;
        view.getHolder().addCallback(holderCallback);
        if (view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()) {
            player.setDisplay(view.getHolder());
        }
    }

    public SurfaceView getDisplayView() {
        return surfaceView;
    }

    public TextureView getDisplayTextureView() {
        return textureView;
    }

    public void setDataSource(SohuMediaPlayerItem item) {
        if (state == RELEASED) {
            return;
        }
        handler.removeCallbacks(positionTicker);
        playerItem = item;
        videoWidth = 0;
        videoHeight = 0;
        player.reset();
        state = IDLE;
        if (surface != null) {
            player.setSurface(surface);
        } else if (surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
            player.setDisplay(surfaceView.getHolder());
        }
        try {
            player.setDataSource(item.path);
            state = INITIALIZED;
        } catch (IOException | RuntimeException e) {
            fail(MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    /** Prepares the item set last and starts it at startMsec once it is ready. */
    public void prepareAsync(int startMsec) {
        if (state != INITIALIZED) {
            return;
        }
        startPosition = startMsec;
        state = PREPARING;
        player.prepareAsync();
    }

    public void play() {
        if (state == PREPARED || state == PAUSED || state == COMPLETED) {
            player.start();
            state = PLAYING;
            handler.removeCallbacks(positionTicker);
            handler.post(positionTicker);
        }
    }

    public void pause() {
        if (state == PLAYING || state == BUFFERING) {
            player.pause();
            state = PAUSED;
            handler.removeCallbacks(positionTicker);
        }
    }

    public void seekTo(int msec) {
        if (state >= PREPARED && state <= COMPLETED && state != STOPPED) {
            player.seekTo(msec);
        }
    }

    public void stop() {
        handler.removeCallbacks(positionTicker);
        if (state >= PREPARED && state <= COMPLETED) {
            player.stop();
            state = STOPPED;
        } else if (state == PREPARING || state == INITIALIZED) {
            player.reset();
            state = IDLE;
        }
    }

    public void release() {
        if (state == RELEASED) {
            return;
        }
        handler.removeCallbacks(positionTicker);
        releaseDisplay();
        player.release();
        state = RELEASED;
    }

    public boolean isPlaying() {
        return state == PLAYING || state == BUFFERING;
    }

    public int getPlayerState() {
        return state;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Sample aspect ratio: the platform player gives display sizes, so its pixels are square. */
    public int getSampleWidth() {
        return 1;
    }

    public int getSampleHeight() {
        return 1;
    }

    public int GetAudioBytesPerSecond() {
        return 0;
    }

    public int GetVideoBytesPerSecond() {
        return 0;
    }

    public int GetBufferLength() {
        return 0;
    }

    public int GetVideoFrameRate() {
        return 0;
    }

    private void attachTexture(SurfaceTexture texture) {
        detachSurface();
        surface = new Surface(texture);
        if (state != RELEASED) {
            player.setSurface(surface);
        }
    }

    private void detachSurface() {
        if (surface != null) {
            if (state != RELEASED) {
                player.setSurface(null);
            }
            surface.release();
            surface = null;
        }
    }

    private void releaseDisplay() {
        detachSurface();
        if (textureView != null && textureView.getSurfaceTextureListener() == textureListener) {
            textureView.setSurfaceTextureListener(null);
        }
        textureView = null;
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(holderCallback);
            if (state != RELEASED) {
                player.setDisplay(null);
            }
        }
        surfaceView = null;
    }

    private void fail(int what, int extra) {
        handler.removeCallbacks(positionTicker);
        state = ERROR;
        if (listener != null) {
            listener.onErrorReport(what, extra);
        }
    }
}
