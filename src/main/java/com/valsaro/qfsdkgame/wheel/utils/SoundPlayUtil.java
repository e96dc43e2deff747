/*
 * Plays four fixed sound effects through one SoundPool that allows four streams. The constructor
 * loads the raw resources under keys 1 to 4. playSound starts a key only if the util is not muted
 * and that key has not been marked since the last reset. A marked key stays blocked until reset
 * clears every mark and stops the most recent stream. With a null context nothing is allocated,
 * and playSound does nothing.
 */
package com.valsaro.qfsdkgame.wheel.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import res.R;

public class SoundPlayUtil {
    private SoundPool soundPool;
    private SparseIntArray soundIds;
    /**
     * Marks the keys started since the last reset. Each value equals its key, and keys are 1 to 4,
     * so a get() result of 0 reliably means not played yet.
     */
    private SparseIntArray playingSounds;
    /**
     * Holds only the stream returned by the latest play call; earlier streams are not tracked.
     */
    private int streamId;
    private Context context;
    private float currentVolume;
    private float maxVolume;
    private boolean muted = false;
    private float volumeRatio;

    public SoundPlayUtil(Context context) {
        this.context = context;
        if (this.context != null) {
            soundIds = new SparseIntArray();
            playingSounds = new SparseIntArray();
            // SoundPool.Builder is used on API 21 and later; older devices fall back to the
            // constructor with the music stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                // 最大播放流数目为4
                builder.setMaxStreams(4);
                soundPool = builder.build();
            } else {
                // 最大播放流数目为4，最后一个参数表示音频质量（目前无效）
                soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            }
            // 加载音效文件，并记录其ID
            soundIds.put(1, soundPool.load(this.context, R.raw.qfsdk_wf_wheel_bet_no, 1));
            // SoundPool.load works asynchronously, so a play request issued before a sample
            // finishes loading may produce no sound.
            soundIds.put(2, soundPool.load(this.context, R.raw.qfsdk_wf_wheel_beted, 2));
            soundIds.put(3, soundPool.load(this.context, R.raw.qfsdk_wf_wheel_luckview_play, 3));
            soundIds.put(4, soundPool.load(this.context, R.raw.qfsdk_wf_wheel_three_count_down, 4));
        }
    }

    /**
     * 播放音效
     * 1:选中可投注声音，2： 已投注声音 ，3：转转视图转动声音 ，4：倒计时声音
     */
    public void playSound(int sound, int loop) {
        // Each key plays at most once per reset cycle. For example, calling playSound(4, 0) twice
        // plays the countdown once, and the second call finds the mark at 4 and returns.
        if (context != null && !muted && playingSounds.get(sound) == 0) {
            playingSounds.put(sound, sound);
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
            maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
            // Both values are floats, so the division is not truncated. For example, volume 7 of a
            // maximum 15 gives about 0.47, which is applied to both channels.
            volumeRatio = currentVolume / maxVolume;
            // Under SoundPool rules, loop 0 plays once and -1 repeats until stopped. Priority and
            // rate are both fixed at 1.
            streamId = this.soundPool.play(soundIds.get(sound), volumeRatio,       //左声道音量
                    volumeRatio,
                    1,            //优先
                    loop,                     // 循环次数
                    1);               //回放速度
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * 重置数据并停止播放
     */
    public void reset() {
        // Clearing the marks lets every key play again, and the stop that follows ends only the
        // latest stream.
        if (playingSounds != null) {
            playingSounds.clear();
        }
        stopSound();
    }

    /**
     * Stops only the stream in streamId; any other stream still playing is left running.
     */
    public void stopSound() {
        // 停止播放声音
        soundPool.stop(streamId);
    }
}
