// Stand-in for the player widget's video player (a player engine, which no registry serves): plays through the player stand-in; start() before the player is prepared prepares it and starts once ready.
package com.sohu.qianfan.qfplayer.widget.media;

import android.content.Context;

import com.sohu.qf.media.player.IMediaPlayer;
import com.sohu.qf.media.player.IjkMediaPlayer;

/**
 * Wraps one IjkMediaPlayer and a startWhenPrepared flag: start prepares from initialized or
 * stopped, waits while preparing, and plays directly from prepared, paused, completed or started;
 * the wrapped prepared listener then starts once and clears the flag. setDataSource resets first,
 * pause and release(true) drop a pending start, and a failing setDataSource reaches the error
 * listener as MEDIA_ERROR_UNKNOWN.
 */
public class VideoPlayer {
    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private boolean startWhenPrepared;

    public VideoPlayer(Context context) {
        player.setOnPreparedListener(mp -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (startWhenPrepared) {
                startWhenPrepared = false;
                player.start();
            }
        });
    }

    public void setDisplay(TextureRenderView view) {
        if (view != null) {
            view.setSurfaceCallback(player::setSurface);
        }
    }

    /** Sets a new address; the player goes back to idle first. */
    public void setDataSource(String url) {
        player.reset();
        startWhenPrepared = false;
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public String getDataSource() {
        return player.getDataSource();
    }

    public void start() {
        int state = player.getCurrentState();
        if (state == IjkMediaPlayer.STATE_INITIALIZED || state == IjkMediaPlayer.STATE_STOPPED) {
            startWhenPrepared = true;
            player.prepareAsync();
        } else if (state == IjkMediaPlayer.STATE_PREPARING) {
            startWhenPrepared = true;
        } else if (state == IjkMediaPlayer.STATE_PREPARED || state == IjkMediaPlayer.STATE_PAUSED
                || state == IjkMediaPlayer.STATE_COMPLETED || state == IjkMediaPlayer.STATE_STARTED) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    /** Releases the player; clearTargetState also drops a pending start. */
    public void release(boolean clearTargetState) {
        if (clearTargetState) {
            startWhenPrepared = false;
        }
        player.release();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
        player.setOnErrorListener(listener);
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    public void setOnHttpErrorListener(IMediaPlayer.OnHttpErrorListener listener) {
        player.setOnHttpErrorListener(listener);
    }
}
