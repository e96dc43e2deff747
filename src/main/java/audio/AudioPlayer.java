package audio;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;

/**
 * Plays the recorder's music (the chosen track or a sticker's sound) while recording, at the
 * recording speed. Times are in microseconds. setSpeed starts or resumes playback at that rate;
 * pause keeps the position, which getResumeTime reports for the next segment.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";

    private MediaPlayer player;
    private String path;
    private long startTime;
    private boolean ready;

    /** Opens the file and moves to startTimeUs; returns whether it can play. */
    public boolean prepare(String path, long startTimeUs) {
        release();
        this.path = path;
        this.startTime = startTimeUs;
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.seekTo((int) (startTimeUs / 1000));
            ready = true;
        } catch (Exception e) {
            Log.w(TAG, "prepare " + path + " failed", e);
            ready = false;
        }
        return ready;
    }

    public boolean isReady() {
        return ready && player != null;
    }

    public String getPath() {
        return path;
    }

    /** Where prepare began, in microseconds. */
    public long getStartTime() {
        return startTime;
    }

    /** The current (or paused) position, in microseconds. */
    public long getResumeTime() {
        if (!isReady()) {
            return startTime;
        }
        return player.getCurrentPosition() * 1000L;
    }

    /** The track's length, in microseconds. */
    public long getDuration() {
        if (!isReady()) {
            return 0;
        }
        return player.getDuration() * 1000L;
    }

    public void seekTo(long positionUs) {
        if (isReady()) {
            player.seekTo((int) (positionUs / 1000));
        }
    }

    /** Plays from the current position at the given rate (1 is normal). */
    public void setSpeed(float speed) {
        if (!isReady()) {
            return;
        }
        try {
            PlaybackParams params = player.getPlaybackParams();
            params.setSpeed(speed);
            player.setPlaybackParams(params);
            if (!player.isPlaying()) {
                player.start();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "setSpeed " + speed + " failed", e);
        }
    }

    public void pause() {
        if (isReady() && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        ready = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
