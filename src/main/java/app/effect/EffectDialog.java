/*
 * Bottom-anchored dialog whose two seek bars set the system music stream volume and a separate
 * voice volume, reporting both to an EffectListener. show() loads the current stream volume and
 * the saved voice volume into the bars. Every progress change, including ones made from code, goes
 * through onProgressChanged, which posts at most one VolumeChangeTask at a time, 100 ms later.
 * Releasing a bar instead applies its value at once.
 */
package app.effect;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import app.prefs.PreferenceBridge;

/**
 * 音效调节弹窗（背景音、个人音）
 */
public class EffectDialog extends BaseGravityDialog implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final int MAX_VOLUME = 100;  //控件可以调节的最大音量
    private static final int VOLUME_STEP = 5;  //加减键调节音量的步进值
    private static final int DEFAULT_VOLUME = 80;  //默认音量

    /**
     * Package-visible, like the fields below, because VolumeChangeTask reads them directly.
     */
    SeekBar musicSeekBar;  //背景音谁凯伯
    private SeekBar voiceSeekBar;  //个人音量谁凯伯

    AudioManager audioManager;

    EffectListener listener;
    /**
     * Set on every change, even when no task is posted; VolumeChangeTask uses it to skip itself
     * while changes keep arriving.
     */
    long lastChangeNanos;
    /**
     * True from posting a VolumeChangeTask until it runs; while set, further changes post nothing.
     */
    boolean volumePending;
    private Handler handler = new Handler();

    public EffectDialog(Context context) {
        super(context, 0);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        syncVolumes();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_effect;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        musicSeekBar = (SeekBar) findViewById(R.id.seek_bar_music);
        voiceSeekBar = (SeekBar) findViewById(R.id.seek_bar_voice);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Attached before the voice bar is preset below, so that preset also passes through
        // onProgressChanged.
        musicSeekBar.setOnSeekBarChangeListener(this);
        voiceSeekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.tv_recovery_effect).setOnClickListener(this);
        findViewById(R.id.iv_close_effect).setOnClickListener(this);

        //初始化个人音量
        voiceSeekBar.setProgress(DEFAULT_VOLUME);
    }

    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    private void syncVolumes() {
        // Scales the stream volume onto progress: a stream maximum of 15 and a volume of 9 give 9
        // * 100 / 15 = 60; multiplying first keeps integer precision.
        int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                * MAX_VOLUME / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int voiceVolume = (int)PreferenceBridge.getDefault("music_voice", DEFAULT_VOLUME); //读取保存的个人音量
        musicSeekBar.setProgress(musicVolume);
        voiceSeekBar.setProgress(voiceVolume);

        if (listener != null) {
            listener.onMusicVolumeChanged(musicVolume);
            listener.onVoiceVolumeChanged(voiceVolume);
        }
    }

    private void adjustMusicProgress(int progress) {
        // SeekBar clamps the sum to its range, so pressing volume down at progress 0 leaves it at
        // 0.
        int p = musicSeekBar.getProgress() + progress;
        musicSeekBar.setProgress(p);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        // Any bar but the voice bar counts as music (type 0); byUser is ignored, so setProgress
        // calls from code are handled the same way as drags.
        int type = 0;
        lastChangeNanos = System.nanoTime();
        switch (seekBar.getId()) {
            case R.id.seek_bar_voice:  //个人音
                type = 1;
                break;

            default:
                break;
        }

        if (!volumePending) {
            scheduleVolumeChange(type, progress);
        }
    }

    private synchronized void scheduleVolumeChange(int type, int value) {
        volumePending = true;
        handler.postDelayed(new VolumeChangeTask(this, type, value), 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is applied as soon as the bar is released: music progress 60 with a stream
        // maximum of 15 sets 15 * 60 / 100 = 9. Without a listener nothing changes, not even the
        // stream volume.
        if (listener != null) {
            switch (seekBar.getId()) {
                case R.id.seek_bar_music: {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            max * musicSeekBar.getProgress() / 100,
                            AudioManager.ADJUST_SAME);
                    listener.onMusicVolumeChanged(musicSeekBar.getProgress());
                    break;
                }
                case R.id.seek_bar_voice:
                    listener.onVoiceVolumeChanged(voiceSeekBar.getProgress());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recovery_effect:  //恢复默认音量
                musicSeekBar.setProgress(DEFAULT_VOLUME);
                voiceSeekBar.setProgress(DEFAULT_VOLUME);
                break;
            case R.id.iv_close_effect:  //关闭弹窗
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Both volume keys are consumed so the system does not adjust the volume itself; the music bar
     * moves by VOLUME_STEP and the stream follows through onProgressChanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        //监听音量键，调节背景音音量
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            adjustMusicProgress(-VOLUME_STEP);
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            adjustMusicProgress(VOLUME_STEP);
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface EffectListener {

        void onMusicVolumeChanged(int volume);

        void onVoiceVolumeChanged(int volume);
    }
}
