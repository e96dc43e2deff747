// Stand-in for the KSY player SDK (no registry serves it): the live player; it plays through the platform MediaPlayer and hands its events on.
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

public class KSYMediaPlayer implements IMediaPlayer {
    private static final String VERSION = "2.0.0-standin";

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final MediaPlayer player = new MediaPlayer();
    private int bufferTimeMaxSeconds;

    KSYMediaPlayer() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    /** The longest the player buffers a live stream ahead, in seconds. */
    public void setBufferTimeMax(int seconds) {
        // Stored only; the platform player is never told, so it does not cap buffering as the SDK
        // player does.
        bufferTimeMaxSeconds = seconds;
    }

    public void start() {
        try {
            player.start();
        } catch (IllegalStateException e) {
            // not prepared yet: nothing to play
        }
    }

    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException e) {
            // not playing
        }
    }

    public void release() {
        player.release();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        // The sample aspect ratio is always reported as 1:1 here; the SDK player reports the
        // stream's own.
        player.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(this, width, height, 1, 1));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
