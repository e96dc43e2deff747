/*
 * Plays the start-screen video ad in a VideoView that takes the whole measured area and passes
 * MediaPlayer info and error events to one callback.
 */
package com.sohu.qianfan.modules.start_advert.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 开屏视频广告：铺满给定区域播放，播放信息与错误交给 MediaPlayerCallback
 */
public class StartVideoView extends VideoView {

    public interface MediaPlayerCallback {
        boolean onInfo(MediaPlayer mediaPlayer, int what, int extra);

        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public StartVideoView(Context context) {
        super(context);
    }

    public StartVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null callback clears both listeners; otherwise each event is forwarded and the callback's
     * boolean goes back to the player, where true marks the event handled.
     */
    public void setMediaPlayerCallback(final MediaPlayerCallback callback) {
        if (callback == null) {
            setOnInfoListener(null);
            setOnErrorListener(null);
            return;
        }
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return callback.onInfo(mp, what, extra);
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return callback.onError(mp, what, extra);
            }
        });
    }

    /**
     * Stops playback and lets VideoView release its MediaPlayer.
     */
    public void release() {
        stopPlayback();
    }

    /**
     * getDefaultSize takes the parent's size for EXACTLY or AT_MOST specs and 0 for UNSPECIFIED,
     * so an AT_MOST 1080x1920 spec gives 1080x1920 whatever the video's shape.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不按视频比例缩放，铺满父布局给出的区域
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
