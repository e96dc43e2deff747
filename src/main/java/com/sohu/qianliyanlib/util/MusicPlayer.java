/*
 * Wraps one MediaPlayer at a time. play builds a fresh one after stopping the previous one, pause,
 * resume and seek act on it, and stop or release tears it down. A main-thread Handler drives a
 * progress task that posts itself again only while the player is playing. Pause, stop and
 * completion each remove that task, so no stale task keeps polling. The listeners are plain fields
 * read on each tick or completion, and the position and duration getters return 0 when no player
 * exists.
 */
package com.sohu.qianliyanlib.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays the chosen music while recording: a song from a position, pause and resume, seeking,
 * and the position reported every 100 ms on the main thread while it plays.
 */
public class MusicPlayer {

    private static final String TAG = "MusicPlayer";
    private static final int PROGRESS_INTERVAL_MS = 100;

    private MediaPlayer player;
    private PlayerCompletionListener completionListener;
    private PlayerProgressListener progressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task posts itself again only while playing, so if a pause slips past
            // removeCallbacks, the loop still ends at the next tick.
            if (player != null && player.isPlaying()) {
                if (progressListener != null) {
                    progressListener.onProgress(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /** Plays the file from startPosition (milliseconds), in place of what played before. */
    public void play(String path, int startPosition) {
        // Stopping first releases the previous MediaPlayer and its progress task before the field
        // is replaced.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | IllegalStateException e) {
            LogUtil.e(TAG, "cannot play " + path + ": " + e);
            // On a bad path or state, the half-built player is released and the field is left
            // null, so the later calls do nothing.
            player.release();
            player = null;
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        // A zero or negative position skips the seek and starts from the beginning.
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        player.start();
        startProgress();
    }

    private void startProgress() {
        // Removing the task before posting it keeps at most one progress loop running, even when
        // resume is called twice.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
            startProgress();
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
        // release also drops both listeners, so a later play reports nothing until they are set
        // again.
        completionListener = null;
        progressListener = null;
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public void seekToPosition(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /** Goes back to a position kept earlier (e.g. when a recorded segment is deleted). */
    public void restorePosition(int position) {
        seekToPosition(position);
    }

    public void setCompletionListener(PlayerCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setProgressListener(PlayerProgressListener listener) {
        this.progressListener = listener;
    }

    public interface PlayerCompletionListener {
        void onCompletion();
    }

    public interface PlayerProgressListener {
        /** position and duration in milliseconds. */
        void onProgress(int position, int duration);
    }
}
