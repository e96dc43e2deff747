// Stand-in for the live player SDK (an ijkplayer build; no registry serves it, and a native player engine is not rebuilt): the player. It plays files through the platform MediaPlayer: the options it is given are kept, and its events reach the listeners through the notify methods, which a subclass may override. A live stream (rtmp, or flv over http), which the platform player can't open, carries no media here (the publishers' stand-ins send none): the player is prepared at once and, as at the stream's first frame, reports the picture size the phones' publishing sends (upright).
package com.sohu.qf.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sohu.qf.media.player.misc.IMediaFormat;
import com.sohu.qf.media.player.misc.ITrackInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps its own state number beside the platform MediaPlayer and passes each platform event to a
 * protected notify method, which stores the video size and calls the listener set for that event.
 * Options are stored under "category:name" keys, and the only one read is a player-category
 * start-on-prepared of 1, which starts playback once the player is prepared. For a live source the
 * path never reaches the platform player: prepareAsync posts a main-thread task that acts only if
 * the same source is still preparing, and position and duration read 0.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Player states reported by getCurrentState. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = 8;
    public static final int STATE_END = 9;

    /** The picture of a live stream: the phones' publishing sends an upright 720 x 1280. */
    static final int LIVE_WIDTH = 720;
    static final int LIVE_HEIGHT = 1280;

    private final MediaPlayer player = new MediaPlayer();
    private final Handler events = new Handler(Looper.getMainLooper());
    /** Whether the source is a live stream, which this player plays without the platform player. */
    private boolean live;
    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private int state = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;
    private boolean pcmBufAvailable;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnHttpErrorListener onHttpErrorListener;
    private OnAudioBufferInsertListener onAudioBufferInsertListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    /** The player needs no native libraries here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            notifyOnPrepared();
            if (Long.valueOf(1).equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            state = STATE_COMPLETED;
            notifyOnCompletion();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> notifyOnBufferingUpdate(percent));
        player.setOnInfoListener((mp, what, extra) -> notifyOnInfo(what, extra));
        player.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            return notifyOnError(what, extra);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> notifyOnVideoSizeChanged(width, height, 1, 1));
        player.setOnSeekCompleteListener(mp -> notifyOnSeekComplete(mp.getCurrentPosition(), 0));
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setPCMBufAvailable(boolean available) {
        pcmBufAvailable = available;
    }

    public void setDataSource(String path) throws IOException {
        live = path.startsWith("rtmp") || path.contains(".flv");
        if (!live) {
            player.setDataSource(path);
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        state = STATE_PREPARING;
        if (!live) {
            player.prepareAsync();
            return;
        }
        String source = dataSource;
        events.post(() -> {
            if (state != STATE_PREPARING || !source.equals(dataSource)) {
                return;
            }
            state = STATE_PREPARED;
            notifyOnPrepared();
            if (Long.valueOf(1).equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
                start();
            }
            notifyOnVideoSizeChanged(LIVE_WIDTH, LIVE_HEIGHT, 1, 1);
        });
    }

    public void start() {
        if (!live) {
            player.start();
        }
        state = STATE_STARTED;
    }

    public void pause() {
        if (!live) {
            player.pause();
        }
        state = STATE_PAUSED;
    }

    public void stop() {
        if (!live && (state == STATE_STARTED || state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_COMPLETED)) {
            player.stop();
        }
        state = STATE_STOPPED;
    }

    public void reset() {
        player.reset();
        dataSource = null;
        videoWidth = 0;
        videoHeight = 0;
        state = STATE_IDLE;
    }

    public void release() {
        player.release();
        state = STATE_END;
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    /** The playing position in ms; 0 until the player is prepared. */
    public long getCurrentPosition() {
        return !live && state >= STATE_PREPARED && state <= STATE_COMPLETED ? player.getCurrentPosition() : 0;
    }

    /** The length in ms; 0 until the player is prepared. */
    public long getDuration() {
        return !live && state >= STATE_PREPARED && state <= STATE_COMPLETED ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public int getCurrentState() {
        return state;
    }

    /** Whether the player can still be used: not released and not failed. */
    public boolean isAvailable() {
        return state != STATE_END && state != STATE_ERROR;
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    /** The tracks of the stream; the platform player reports no formats, so none carries a bitrate. */
    public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        ITrackInfo[] infos = new ITrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            final int type = tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                    ? ITrackInfo.MEDIA_TRACK_TYPE_VIDEO
                    : tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                    ? ITrackInfo.MEDIA_TRACK_TYPE_AUDIO : ITrackInfo.MEDIA_TRACK_TYPE_UNKNOWN;
            infos[i] = new ITrackInfo() {
                @Override
                public int getTrackType() {
                    return type;
                }

                @Override
                public IMediaFormat getFormat() {
                    return null;
                }
            };
        }
        return infos;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnHttpErrorListener(OnHttpErrorListener listener) {
        onHttpErrorListener = listener;
    }

    public void setOnAudioBufferInsertListener(OnAudioBufferInsertListener listener) {
        onAudioBufferInsertListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    protected void notifyOnSeekComplete(int position, int error) {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this, position, error);
        }
    }

    protected void notifyOnPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    protected void notifyOnCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    protected void notifyOnBufferingUpdate(int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    protected boolean notifyOnInfo(int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
    }

    protected boolean notifyOnError(int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(this, what, extra);
    }

    protected void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }
}
