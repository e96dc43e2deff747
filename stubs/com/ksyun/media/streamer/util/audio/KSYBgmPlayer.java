// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the background-music player that mixes a file into the stream; it plays the file with the platform MediaPlayer.
package com.ksyun.media.streamer.util.audio;

import android.media.MediaPlayer;

public class KSYBgmPlayer {
    public interface OnCompletionListener {
        void onCompletion(KSYBgmPlayer player);
    }

    public interface OnBgmPlayerListener {
        void onCompleted();

        void onError(int error);
    }

    /** Error code handed to OnBgmPlayerListener when the file cannot be played. */
    public static final int ERROR_OPEN_FAILED = -1;

    private MediaPlayer player;
    private OnCompletionListener completionListener;
    private OnBgmPlayerListener playerListener;
    private float volume = 1f;

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBgmPlayerListener(OnBgmPlayerListener listener) {
        playerListener = listener;
    }

    public synchronized boolean start(String path, boolean loop) {
        stop();
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.setLooping(loop);
            mp.setVolume(volume, volume);
            mp.setOnCompletionListener(done -> {
                if (completionListener != null) {
                    completionListener.onCompletion(this);
                }
                if (playerListener != null) {
                    playerListener.onCompleted();
                }
            });
            mp.prepare();
            mp.start();
            player = mp;
            return true;
        } catch (Exception e) {
            if (playerListener != null) {
                playerListener.onError(ERROR_OPEN_FAILED);
            }
            return false;
        }
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public synchronized void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** Position in ms; 0 with nothing loaded. */
    public synchronized long getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /** Length in ms; 0 with nothing loaded. */
    public synchronized long getDuration() {
        return player != null ? player.getDuration() : 0;
    }
}
