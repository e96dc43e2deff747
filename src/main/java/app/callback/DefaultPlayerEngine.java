/*
 * Wraps the IjkMediaPlayer superclass as a PlayerEngine and keeps its own state value, which
 * decides which calls go through. setDataSource and startPreparing only proceed from idle or
 * paused, canStart allows start only once prepared, and the superclass's prepared and error hooks
 * move the state on before listeners hear of them. Video output goes to a SurfaceView holder or to
 * a TextureView's SurfaceTexture. The texture and its Surface are kept in fields so they survive
 * reset and view recreation, and releaseEngine releases them. Player options are written in the
 * constructor and again after every reset.
 */
package app.callback;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.sohu.qf.media.player.IjkMediaPlayer;
import com.sohu.qf.media.player.misc.IMediaFormat;
import com.sohu.qf.media.player.misc.ITrackInfo;

import app.log.qf.Logger;
import app.runtime.SwitchConfig;

public class DefaultPlayerEngine extends IjkMediaPlayer implements PlayerEngine{
    /**
     * Values of state: releaseEngine and stopPlayback set IDLE, startPreparing sets PREPARING,
     * notifyOnPrepared sets PREPARED, startPlayback sets PLAYING and notifyOnError sets ERROR.
     * InstanceMediaPlayer.play2 compares getState() with the raw values 2 and 8.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYING = 8;
    public String tag = DefaultPlayerEngine.class.getSimpleName();
    public int state = STATE_IDLE;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public TextureView textureView;
    public VideoSizeListener videoSizeListener;
    /**
     * Value sent as the max-cached-duration option; it is stored so applyOptions can send it again
     * after each reset.
     */
    public int cacheDuration;

    public DefaultPlayerEngine() {
        Logger.info(tag, "init");
        applyOptions();
    }

    @Override
    public synchronized void releaseEngine() {
        Logger.info(tag, "release");
        reset();
        release();
        state = STATE_IDLE;
        textureView = null;
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        surfaceTextureListener = null;
        surface = null;
        surfaceView = null;
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceHolderCallback);
        }
        surfaceHolder = null;
    }
    /**
     * 准备播放器
     */
    @Override
    public synchronized boolean startPreparing(final int timeOutSec) {
        Logger.info(tag, "prepareAsync");
        if (STATE_ERROR == state || STATE_PREPARING == state || STATE_PREPARED == state
                || STATE_PLAYING == state) {
            Logger.info(tag, "state is " + state);
            return false;
        }
        try {
            prepareAsync();
            state = STATE_PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 停止使用播放器
     */
    @Override
    public synchronized void stopPlayback() {
        Logger.info(tag, "stop");
        reset();
        if (surface != null) {
            setSurface(surface);
        }
        if (surfaceHolder != null) {
            setDisplay(surfaceHolder);
        }
        state = STATE_IDLE;
    }

    @Override
    public void setMaxCachedDuration(int secondsTag) {
        this.cacheDuration = secondsTag;
        setOption(OPT_CATEGORY_PLAYER, "max-cached-duration", cacheDuration);
    }

    @Override
    public synchronized void setPcmBufferEnabled(int enable) {
        // Any positive value enables the buffer: 1 gives true, while 0 or -1 give false.
        super.setPCMBufAvailable(enable > 0);
    }

    @Override
    public boolean setSurfaceViewDisplay(@NonNull SurfaceView surfaceView) {

        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(surfaceHolderCallback);
        }
        this.surfaceView = surfaceView;
        this.surfaceHolder = this.surfaceView.getHolder();
        this.setDisplay(this.surfaceHolder);
        this.surfaceHolder.addCallback(surfaceHolderCallback);
        Logger.info(tag, "setSurfaceViewDisplay");
        return true;
    }


    @Override
    public synchronized boolean setTextureViewDisplay(@NonNull TextureView displaySurface) {
        this.textureView = displaySurface;
        Logger.info(tag, "setDisplaySurface");
        if (this.textureView.isAvailable()) {
            attachSurfaceTexture(this.textureView.getSurfaceTexture());
        }
        this.textureView.setSurfaceTextureListener(surfaceTextureListener);
        return true;
    }

    /**
     * 启动播放
     */
    @Override
    public synchronized boolean startPlayback() {
        Logger.info(tag, "play");
        if (canStart()) {
            start();
            state = STATE_PLAYING;
        }
        return true;
    }


    @Override
    public synchronized int getVideoBitrate() {
        int bitRate = 0;
        ITrackInfo[] trackInfo = getTrackInfoArray();
        if (trackInfo != null) {
            for (ITrackInfo info : trackInfo) {
                int trackType = info.getTrackType();
                IMediaFormat format = info.getFormat();
                if (format == null) {
                    continue;
                }
                if (trackType == ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    bitRate = format.getInteger("bitrate");
                    Logger.info(tag, "video bitRates is " + bitRate);
                }
            }
        }
        return bitRate;
    }
    /**
     * 监听播放状态
     */
    @Override
    public synchronized void setPlayerListener(PlayerEventListener playerListener) {
        if (playerListener == null) {
            return;
        }
        setOnPreparedListener(playerListener);
        setOnInfoListener(playerListener);
        setOnErrorListener(playerListener);
        setOnBufferingUpdateListener(playerListener);
        setOnAudioBufferInsertListener(playerListener);
        setOnCompletionListener(playerListener);

    }

    /**
     * The scheme of the stream being played (rtmp, http, ...), or null if the data source cannot
     * be parsed.
     */
    @Override
    public String getCurrentProtocol() {
        try {
            return Uri.parse(super.getDataSource()).getScheme();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getHost2() {
        String host = null;
        try {
            Uri uri = Uri.parse(super.getDataSource());
            host = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }


    @Override
    public synchronized int getAudioBitrate() {
        int bitRate = 0;
        ITrackInfo[] trackInfo = getTrackInfoArray();
        if (trackInfo != null) {
            for (ITrackInfo info : trackInfo) {
                int trackType = info.getTrackType();
                IMediaFormat format = info.getFormat();
                if (format == null) {
                    continue;
                }
                if (trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    bitRate = format.getInteger("bitrate");
                    Logger.info(tag, "audio bitRates is " + bitRate);
                }
            }

        }
        return bitRate;
    }

    @Override
    public boolean notifyOnError(int what, int extra) {
        Logger.info(tag, "error is " + what + "," + extra);
        state = STATE_ERROR;
        return super.notifyOnError(what, extra);
    }

    @Override
    public void notifyOnPrepared() {
        Logger.info(tag, "prepared");
        state = STATE_PREPARED;
        super.notifyOnPrepared();
    }

    @Override
    public void notifyOnVideoSizeChanged(int width, int height, int videoSarNum, int videoSarDen) {
        super.notifyOnVideoSizeChanged(width, height, videoSarNum, videoSarDen);
        videoSizeListener.onVideoSizeChanged(width, height, videoSarNum, videoSarDen);
        Logger.info(tag, "notifyOnVideoSizeChanged width " + width + " height " + height);
    }

    /**
     * The player library's version as its package declares it, or null when it declares none.
     */
    @Override
    public String getVersion() {
        Package pkg = IjkMediaPlayer.class.getPackage();
        return pkg == null ? null : pkg.getImplementationVersion();
    }

    /**
     * The PCM the player hands out for recording: {sample rate, bits per sample, channels}, read
     * from the audio track's format; -1 where the stream does not tell.
     */
    @Override
    public int[] getPCMInformation() {
        int[] info = {-1, -1, -1};
        ITrackInfo[] tracks = getTrackInfoArray();
        if (tracks == null) {
            return info;
        }
        for (ITrackInfo track : tracks) {
            if (track != null && track.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO && track.getFormat() != null) {
                IMediaFormat format = track.getFormat();
                try {
                    info[0] = format.getInteger("sample_rate");
                    info[1] = 16;
                    info[2] = format.getInteger("channels");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return info;
    }

    /**
     * An exception from getTrackInfo becomes a null result, which both bitrate getters and
     * getPCMInformation treat as having no tracks.
     */
    public final ITrackInfo[] getTrackInfoArray() {
        ITrackInfo[] trackInfo = null;
        try {
            trackInfo = getTrackInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackInfo;
    }

    /**
     * Every reset, including the ones inside stopPlayback and releaseEngine, applies the options
     * again so they are in place for the next source.
     */
    public void reset() {

        super.reset();

        Logger.info(tag, "reset");
        applyOptions();
    }

    /**
     * Binds the display again whenever the SurfaceView recreates its surface.
     */
    public SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            setDisplay(surfaceHolder);
            Logger.info(tag, "surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(tag, "surfaceChanged");

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.info(tag, "surfaceDestroyed");
        }
    };

    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            attachSurfaceTexture(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the texture; this engine keeps it
            // and releases it in releaseEngine.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * If a texture is already held and a TextureView is bound, the held texture is given back to
     * the view so the existing Surface keeps drawing into it, and the argument is not used.
     * Otherwise a non-null texture is wrapped in a fresh Surface and the old Surface is released
     * first. A null argument with no held texture changes nothing.
     */
    public final void attachSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (this.surfaceTexture != null && textureView != null) {
            textureView.setSurfaceTexture(this.surfaceTexture);
        } else if (surfaceTexture != null) {
            this.surfaceTexture = surfaceTexture;
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
            this.surface = new Surface(this.surfaceTexture);
            setSurface(this.surface);
        }
        Logger.info(tag, "textureView got");
    }

    @Override
    public synchronized void setDataSource(String source) {

        // A null or empty source is ignored and the state does not change.
        if (TextUtils.isEmpty(source)) {
            return;
        }

        if (STATE_ERROR == state
                || STATE_PREPARING == state
                || STATE_PREPARED == state
                || STATE_PLAYING == state) {
            Logger.info(tag, "state is " + state);
            return;
        }
        Logger.info(tag, "setDataSource source is " + source);
        try {
            if(SwitchConfig.quic1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && source.contains("http")){
                source = source.replaceFirst("^http","cronet");
            }
            super.setDataSource(source);
        } catch (Exception e) {
            Logger.error(tag, "Unable to open content:" + source, e);
            // A source the superclass rejects is reported as an error, and notifyOnError moves the
            // state to ERROR.
            notifyOnError(MEDIA_ERROR_UNKNOWN, 0);
        }

    }


    @Override
    public synchronized void setVolume(int leftVolume) {
        setVolume(leftVolume, leftVolume);
    }

    /**
     * True only in PREPARED, PAUSED or PLAYING.
     */
    public final synchronized boolean canStart() {
        Logger.info(tag, "state is " + state);
        return STATE_ERROR != state && STATE_IDLE != state && STATE_PREPARING != state;
    }

    /**
     * Called from the constructor and from each reset; cacheDuration is 0 until
     * setMaxCachedDuration changes it.
     */
    public final void applyOptions() {
        Logger.info(tag, "setOptions");
        setOption(OPT_CATEGORY_PLAYER, "min-frames", 5);
        setOption(OPT_CATEGORY_PLAYER, "infbuf", 1);
        setOption(OPT_CATEGORY_PLAYER, "max-cached-duration", cacheDuration);
        setOption(OPT_CATEGORY_PLAYER, "framedrop", 1);
        setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        setOption(OPT_CATEGORY_PLAYER, "duration-to-start-tracking-frame", 20 * 1000);
        setOption(OPT_CATEGORY_PLAYER, "control-cache-start-time", 20 * 1000);

        setOption(OPT_CATEGORY_FORMAT, "cronet_timeout", 1000000);
    }

    @Override
    public synchronized int getState() {
        return state;
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, int videoSarNum, int videoSarDen);
    }
}
