/*
 * Delayed step of EffectDialog's volume throttling. It clears the pending flag first, even when it
 * then drops its value, so the next change can post a fresh task. It applies the value only if at
 * least 100 ms have passed since the dialog's latest change. Type 0 sets the music stream from the
 * music bar's current progress and reports it; type 1 only reports the voice volume.
 */
package app.effect;

import android.media.AudioManager;

import java.util.concurrent.TimeUnit;

class VolumeChangeTask implements Runnable {
    final EffectDialog dialog;
    final int type;
    final int value;

VolumeChangeTask(EffectDialog dialog, int type, int value) {
        this.dialog = dialog;
        this.type = type;
        this.value = value;
        }

@Override
public void run() {
        dialog.volumePending = false;
        if (TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - dialog.lastChangeNanos) >= 100 && dialog.listener != null) {
        if (type == 0) {
        int max = dialog.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        dialog.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
        max * dialog.musicSeekBar.getProgress() / 100,
        AudioManager.ADJUST_SAME);
        dialog.listener.onMusicVolumeChanged(value);
        } else if (type == 1) {
        dialog.listener.onVoiceVolumeChanged(value);
        }
        }
        }
}
