/*
 * Plays four short game sound effects through one SoundPool. The constructor loads each raw clip
 * once and stores its pool id under a SOUND_* key, and playSound looks that id up and plays it
 * scaled to the current music-stream volume. Only the stream id of the most recent playSound is
 * kept, so stopPlaying and release stop that sound alone. A null context leaves the pool and maps
 * unset and turns playSound into a no-op.
 */
package com.valsaro.qfsdkgame.king.question.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.sohu.qianfan.R;

public class BGMPlayer {
  /**
   * These are keys into soundIds, not SoundPool ids; playSound maps each key to the id that load
   * returned.
   */
  public static final int SOUND_COUNT_DOWN = 0;
  public static final int SOUND_TRUE = 1;
  public static final int SOUND_FALSE = 2;
  public static final int SOUND_WIN = 3;

  private boolean enabled = true;
  private Context context;
  private SoundPool soundPool;
  private SparseIntArray soundIds;
  private SparseIntArray playingSounds;
  private int streamId;

  private float currentVolume;
  private float maxVolume;
  private float volumeRatio;

  public BGMPlayer(Context context) {
    this.context = context;
    if (this.context == null) {
      return;
    }
    soundIds = new SparseIntArray();
    playingSounds = new SparseIntArray();
    // API 21 and later use the Builder and older releases use the STREAM_MUSIC constructor; both
    // allow four streams to play at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      soundPool =
          new SoundPool.Builder().setMaxStreams(4).build();
    } else {
      soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }
    soundIds.put(SOUND_COUNT_DOWN,
        soundPool.load(this.context, R.raw.qfsdk_king_count_down, 1));
    soundIds.put(SOUND_TRUE,
        soundPool.load(this.context, R.raw.qfsdk_king_true, 2));
    soundIds.put(SOUND_FALSE,
        soundPool.load(this.context, R.raw.qfsdk_king_false, 3));
    soundIds.put(SOUND_WIN,
        soundPool.load(this.context, R.raw.qfsdk_king_win, 4));
  }

  public void playSound(int soundType, int round) {
    if (context == null || !enabled) {
      return;
    }
    // Records the type under itself; the map is only read by being cleared in release.
    playingSounds.put(soundType, soundType);
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Example: music volume 9 of a 15 maximum gives 0.6 on both channels, and a muted stream plays
    // at 0.
    volumeRatio = currentVolume / maxVolume;
    // round is SoundPool's loop count: 0 plays once, -1 loops until stopped, and n plays n+1
    // times.
    streamId = soundPool
        .play(soundIds.get(soundType), volumeRatio, volumeRatio, 1, round, 1);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void release() {
    if (playingSounds != null) {
      playingSounds.clear();
    }
    stopPlaying();
  }

  public void stopPlaying() {
    // Stops only the stream from the latest playSound; earlier overlapping sounds keep playing.
    soundPool.stop(streamId);
  }
}
