/*
 * Plays a list of video segments by pairing a VideoSourceWrapper, built on the SurfaceTexture
 * given at creation, with an AudioPlayer that is fed the same segments. setVideoSource must run
 * first; until then seek and play do nothing and the getters return 0, null or -1. While playing,
 * a TimeAnimator calls onTimeUpdate on each animation frame, which passes elapsed time to the
 * wrapper. The wrapper calls back onFrameUpdate, onFrameEnd, onVideoSourceChanged and
 * onSubtitleUpdate, which relay to the OnPlayBackListener and keep audio in step with the video
 * time. Swapping or releasing the wrapper and forwarding a frame tick all happen under
 * dataSourceLock, so a tick cannot run against a wrapper that is being replaced.
 */
package com.sohu.videoedit.common.media;

import android.animation.TimeAnimator;
import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;

import com.sohu.videoedit.data.entities.SoundData;
import com.sohu.videoedit.data.entities.SubtitleData;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CodecVideoPlayer implements TimeAnimator.TimeListener, IVideoPlayer, VideoSourceWrapper.Callback {

    private static final String TAG = "CodecVideoPlayer";

    private static final long HOUR = 60 * 1000;

    private VideoSourceWrapper videoSourceWrapper;

    /**
     * Guards videoSourceWrapper and the play, stop and seek transitions. seek calls stop while
     * already holding it, which works because Java monitors are reentrant.
     */
    private Object dataSourceLock = new Object();

    // 状态：0 错误，1 准备，2 暂停，3 播放，4 播放完成
    private int mCurrentState = 1;

    private TimeAnimator timeAnimator;

    /**
     * Last position set by seek or play(long), or reported through onFrameUpdate, and duration
     * minus one after onFrameEnd. play() resumes from this value.
     */
    private long currentPlayPosition_ns = 0;

    private OnPlayBackListener playBackListener;

    private SurfaceTexture surfaceTexture;

    /**
     * 音频播放器
     * */
    AudioPlayer audioPlayer;

    /**
     * Fails at once on a null SurfaceTexture, because every wrapper that setVideoSource builds is
     * constructed with it.
     */
    private CodecVideoPlayer(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) throw new RuntimeException("SurfaceTexture null");
        this.surfaceTexture = surfaceTexture;
        audioPlayer = new AudioPlayer();
    }

    /**
     * The constructor is private, so callers only get the player through this factory, typed as
     * IVideoPlayer.
     */
    public static IVideoPlayer createVideoPlayer(SurfaceTexture surfaceTexture) {
        Log.i(TAG, "createVideoPlayer: ");
        return new CodecVideoPlayer(surfaceTexture);
    }

    @Override
    public void setVideoSource(List<VideoSegment> videoSource) {
        Log.i(TAG, "setVideoSource: videoSource " + videoSource.size());
        synchronized (dataSourceLock) {
            if (videoSourceWrapper != null) videoSourceWrapper.stopAndRelease();
            VideoSourceWrapper sourceWrapper = new VideoSourceWrapper(surfaceTexture);
            sourceWrapper.setVideoSource(videoSource);
            sourceWrapper.setCallback(this);
            /**
             * 分段素材已设置完成
             * */
            videoSourceWrapper = sourceWrapper;
            if (playBackListener != null) playBackListener.onPrepared();
            /**
             * 音频在视频准备完成后初始化
             * */
            audioPlayer.setVideoSource(videoSource);
        }
    }

    @Override
    public long getDuration() {
        if (videoSourceWrapper != null) return videoSourceWrapper.getDuration();

        return 0;
    }

    @Override
    public VideoInfo getCurrentVideoInfo() {
        if (videoSourceWrapper != null) return videoSourceWrapper.getCurVideoInfo();

        return null;
    }

    @Override
    public VideoInfo getVideoInfo(int index) {
        if (videoSourceWrapper != null) return videoSourceWrapper.getVideoInfo(index);

        return null;
    }

    @Override
    public long getCurrentPosition() {
        return currentPlayPosition_ns;
    }

    @Override
    public int getState() {
        return mCurrentState;
    }

    @Override
    public void seek(long time) {
        Log.i(TAG, "seek() called with: time = [" + time + "]");
        if (mCurrentState == 0) {
            Log.i(TAG, "mCurrentState = STATE_ERROR");
            return;
        }

        synchronized (dataSourceLock) {
            if (videoSourceWrapper != null && mCurrentState != 0 ) {
                /**
                 * 在 seek 之前，先停止播放
                 * */
                if (mCurrentState == 3) stop();

                if (mCurrentState != 1) {
                    if (!videoSourceWrapper.prepareForSeek()) {
                        mCurrentState = 0;
                        /**
                         * 准备 seek 失败，通知监听者
                         * */
                        if (playBackListener != null) playBackListener.onError(-1, "player error");
                        return;
                    }
                }
                mCurrentState = 1;
                currentPlayPosition_ns = time;

                // The buffering start and end callbacks wrap the decode whether or not it
                // succeeds, so a listener still gets onBufferingEnd after onError.
                if (playBackListener != null) playBackListener.onBufferingStart();

                if (!videoSourceWrapper.decodeFrame(time)) {
                    mCurrentState = 0;
                    if (playBackListener != null) playBackListener.onError(-1, "player error");
                } else if (playBackListener != null) {
                    playBackListener.onSwitchPlayingSegment(videoSourceWrapper.getCurSegmentIndex());
                }

                if (playBackListener != null) playBackListener.onBufferingEnd();
            }
        }
    }

    /**
     * Left empty; stop() is what halts playback in this player.
     */
    @Override
    public void pause() {
    }

    @Override
    public void play() {
        Log.i(TAG, "play() called");
        if (mCurrentState == 0) {
            Log.i(TAG, "mCurrentState = STATE_ERROR");
            return;
        }

        synchronized (dataSourceLock) {
            if (videoSourceWrapper != null && mCurrentState != 3) {
                if (!videoSourceWrapper.prepareForPlay(currentPlayPosition_ns) || mCurrentState == 0) {
                    mCurrentState = 0;
                    if (playBackListener != null) playBackListener.onError(-1, "player error");
                } else {
                    // An existing animator is reused with its listener reattached and its play
                    // time reset to 0. stop and onFrameEnd clear the listener and drop the
                    // animator, so this reattachment is what restarts the ticks.
                    if (null == timeAnimator) timeAnimator = new TimeAnimator();
                    timeAnimator.setTimeListener(this);
                    timeAnimator.setCurrentPlayTime(0);
                    timeAnimator.start();

                    if (audioPlayer != null) audioPlayer.resume();

                    mCurrentState = 3;
                }
            }
        }
    }

    @Override
    public void play(long time) {
        Log.i(TAG, "play() called");
        if (mCurrentState == 0) {
            Log.i(TAG, "mCurrentState = STATE_ERROR");
            return;
        }

        synchronized (dataSourceLock) {
            if (videoSourceWrapper != null && mCurrentState != 3) {
                currentPlayPosition_ns = time;
                if (!videoSourceWrapper.prepareForPlay(currentPlayPosition_ns) || mCurrentState == 0) {
                    mCurrentState = 0;
                    if (playBackListener != null) playBackListener.onError(-1, "player error");
                } else {
                    if (null == timeAnimator) timeAnimator = new TimeAnimator();
                    timeAnimator.setTimeListener(this);
                    timeAnimator.setCurrentPlayTime(0);
                    timeAnimator.start();

                    if (audioPlayer != null) audioPlayer.resume();

                    mCurrentState = 3;
                }
            }
        }
    }

    @Override
    public void stop() {
        Log.i(TAG, "stop() called");
        if (mCurrentState == 0) {
            Log.i(TAG, "mCurrentState = STATE_ERROR");
            return;
        }

        synchronized (dataSourceLock) {
            if (mCurrentState == 3) {
                if (playBackListener != null) playBackListener.onPlayPause();

                if (audioPlayer != null) audioPlayer.pause();

                if (timeAnimator != null) {
                    timeAnimator.setTimeListener(null);
                    timeAnimator.end();
                    timeAnimator.cancel();
                    timeAnimator = null;
                }

                mCurrentState = 2;
            }
        }
        Log.i(TAG, "stop() called end");
    }

    @Override
    public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
        Log.i(TAG, "onTimeUpdate: deltaTime " + deltaTime);
        synchronized (dataSourceLock) {
            if (3 == getState() && videoSourceWrapper != null) {
                videoSourceWrapper.onTimeUpdate(totalTime, deltaTime);
            }
        }
    }

    @Override
    public long getSegmentStartTime(int index) {
        if (videoSourceWrapper != null) return videoSourceWrapper.getSegmentStartTime(index);
        // -1 means no source has been set.
        return -1;
    }

    @Override
    public void setOnPlayBackListener(OnPlayBackListener listener) {
        this.playBackListener = listener;
    }

    @Override
    public void setAudioDataCallback(AudioPlayer.DataCallback dataCallback) {
        if (audioPlayer != null)
            audioPlayer.setDataCallback(dataCallback);
    }

    @Override
    public void onVideoSourceChanged() {
        if (playBackListener != null)
            playBackListener.onVideoSourceChanged();
    }

    @Override
    public void onFrameUpdate(long time) {
        if (playBackListener != null) {
            currentPlayPosition_ns = time;
            playBackListener.onPlayUpdatePosition(time, getDuration());
            playBackListener.onSwitchPlayingSegment(videoSourceWrapper.getCurSegmentIndex());
        }
        if (audioPlayer != null)
            audioPlayer.onSyncWithTime(time);
    }

    @Override
    public void onFrameEnd() {
        if (timeAnimator != null) {
            timeAnimator.setTimeListener(null);
            timeAnimator.end();
            timeAnimator.cancel();
            timeAnimator = null;
        }
        if (audioPlayer != null)
            audioPlayer.pause();

        mCurrentState = 4;
        currentPlayPosition_ns = getDuration() - 1;
        // 视频片段结束后，最后一帧画面的可预瞥时间
        if (playBackListener != null) {
            playBackListener.onPlayUpdatePosition(currentPlayPosition_ns, getDuration() - 1);
            playBackListener.onSwitchPlayingSegment(videoSourceWrapper.getCurSegmentIndex());
            playBackListener.onPlayComplete();
        }

    }

    @Override
    public void release() {
        Log.i(TAG, "release() called");
        synchronized (dataSourceLock) {
            if (timeAnimator != null) {
                timeAnimator.setTimeListener(null);
                timeAnimator.end();
                timeAnimator.cancel();
                timeAnimator = null;
            }
            if (videoSourceWrapper != null) {
                videoSourceWrapper.stopAndRelease();
                videoSourceWrapper = null;
            }
        }
        if (audioPlayer != null)
            audioPlayer.releaseResource();
    }

    @Override
    public void onSubtitleUpdate(List<SubtitleData> subtitleData) {
        if (playBackListener != null)
            playBackListener.onSubtitleUpdate(subtitleData);
    }

    @Override
    public void updateEditSounds(List<SoundData> sounds) {
        if (audioPlayer != null) audioPlayer.updateEditSounds(sounds);
    }

    @Override
    public void updateSounds(List<SoundData> sounds) {
        if (audioPlayer != null) audioPlayer.updateSoundData(sounds);
    }

    @Override
    public void silenceOrigin(boolean isSilence) {
        if (audioPlayer != null) audioPlayer.silenceOrigin(isSilence);
    }

    @Override
    public void enableSilenceOrigin(boolean enableSilence) {
        if (audioPlayer != null) audioPlayer.setEnableSilence(enableSilence);
    }

    @Override
    public void updateLoopPlayPosition(double scale, double frequency) {
        if (videoSourceWrapper != null) videoSourceWrapper.updateLoopPlayPosition(scale, frequency);
    }
}
