/*
 * Declares playback control for a list of video segments and their sound: loading the segments,
 * querying per-segment info, duration and position, play, pause, stop and seek, extra sound tracks
 * and silencing of the original audio. getState reports one of the five STATE_ constants, and a
 * registered OnPlayBackListener receives progress, segment, buffering and subtitle events.
 */
package com.sohu.videoedit.common.media;

import com.sohu.videoedit.data.entities.SoundData;
import com.sohu.videoedit.data.entities.SubtitleData;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.List;

/**
 * 播放器接口用来控制声音视频播放
 */

public interface IVideoPlayer {

    int STATE_ERROR = 0;// 播放错误
    int STATE_SEEKING = 1;// 正在seeking
    int STATE_PAUSE = 2;// 播放暂停
    int STATE_PLAYING = 3;// 正在播放
    int STATE_PLAY_COMPLETE = 4;// 播放完成

    //初始化混剪
    void setVideoSource(List<VideoSegment> videoSegments);

    VideoInfo getVideoInfo(int videoIndex);

    VideoInfo getCurrentVideoInfo();

    long getDuration();

    long getCurrentPosition();

    long getSegmentStartTime(int segmentIndex);

    int getState();

    //暂停当前播放的声音视频
    void pause();

    void stop();

    //开始播放声音视频
    void play();

    //开始播放位置
    void play(long position);

    //拖动到某个时间点
    void seek(long msec);

    void setOnPlayBackListener(OnPlayBackListener listener);

    void release();

    void setAudioDataCallback(AudioPlayer.DataCallback callback);

    void enableSilenceOrigin(boolean enable);

    void silenceOrigin(boolean enable);

    void updateSounds(List<SoundData> soundData);

    void updateEditSounds(List<SoundData> sounds);

    /**
     * Loop bounds are milliseconds passed as doubles, unlike the long positions taken by seek and
     * play.
     */
    void updateLoopPlayPosition(double startPointMs, double endPointMs);

    /**
     * Callbacks registered through setOnPlayBackListener; onPlayUpdatePosition carries both the
     * current position and the total duration.
     */
    interface OnPlayBackListener {

        void onPrepared();

        void onPlayPause();

        void onBufferingStart();

        void onBufferingEnd();

        void onPlayComplete();

        void onError(int code, String message);

        void onSwitchPlayingSegment(int segmentPosition);

        void onPlayUpdatePosition(long position, long duration);

        void onVideoSourceChanged();

        void onSubtitleUpdate(List<SubtitleData> subtitleDatas);
    }
}
