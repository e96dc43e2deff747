/*
 * Declares the player operations that InstanceMediaPlayer calls, which DefaultPlayerEngine
 * implements on top of IjkMediaPlayer, from binding a view and preparing a source to reading
 * bitrates, size, PCM format and state.
 */
package app.callback;

import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * 播放器内核接口
 */
public interface PlayerEngine {
    boolean setSurfaceViewDisplay(@NonNull SurfaceView surfaceView);

    boolean setTextureViewDisplay(@NonNull TextureView displaySurface);

    boolean startPreparing(int timeout);

    boolean startPlayback();

    void stopPlayback();

    void setVolume(int volume);

    int getVideoBitrate();

    int getAudioBitrate();

    /**
     * Returns one of DefaultPlayerEngine's STATE_ values; play2 compares it with 2 and 8.
     */
    int getState();

    int getVideoWidth();

    int getVideoHeight();

    void setDataSource(String src) ;

    String getHost2();

    String getVersion();

    void releaseEngine();

    void setPlayerListener(PlayerEventListener playerListener);

    void setMaxCachedDuration(int secondsTag);

    /**
     * @param enable 0：disable，1：enable
     */
    void setPcmBufferEnabled(int enable);

    int[] getPCMInformation();

    String getCurrentProtocol();
}
