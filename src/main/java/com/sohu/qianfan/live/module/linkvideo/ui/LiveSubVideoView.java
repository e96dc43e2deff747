/*
 * Small remote video window wrapping a Tencent TXCloudVideoView, with a placeholder layout for a
 * paused stream and two mute buttons. The buttons start hidden and appear only once getVideoView
 * is called. Their clicks are forwarded to the optional LiveSubVideoListener.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sohu.qianfan.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LiveSubVideoView extends FrameLayout {

    public LiveSubVideoListener listener;

    public TXCloudVideoView videoView;//小窗口
    public LinearLayout muteVideoDefault;//暂停拉流时默认View
    public Button muteAudioButton;
    public Button muteVideoButton;

    public LiveSubVideoView(Context context) {
        super(context);
        init(context);
    }

    public LiveSubVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_sub_view_layout, this);
        videoView = (TXCloudVideoView) findViewById(R.id.live_cloud_view);
        muteVideoDefault = (LinearLayout) findViewById(R.id.ll_mute_video_default);
        muteVideoButton = (Button) findViewById(R.id.btn_remote_mute_video);
        muteAudioButton = (Button) findViewById(R.id.btn_remote_mute_audio);
        muteAudioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set. The listener receives the clicked
                // button as the view.
                if (listener != null) {
                    listener.onMuteAudioClicked(v);
                }
            }
        });
        muteVideoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMuteVideoClicked(v);
                }
            }
        });
        // Both buttons stay hidden until getVideoView is first called.
        muteVideoButton.setVisibility(View.GONE);
        muteAudioButton.setVisibility(View.GONE);
    }

    /**
     * Each constructor calls super and then init directly rather than chaining, so init runs once
     * per instance.
     */
    public LiveSubVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLiveSubViewListener(LiveSubVideoListener listener) {
        this.listener = listener;
    }

    public TXCloudVideoView getVideoView() {
        // Fetching the video view also makes both mute buttons visible, so any caller of this
        // getter reveals them.
        muteVideoButton.setVisibility(View.VISIBLE);
        muteAudioButton.setVisibility(View.VISIBLE);
        return videoView;
    }

    public LinearLayout getMuteVideoDefault() {
        return muteVideoDefault;
    }

    public interface LiveSubVideoListener {

        /**
         * 是否关闭回退画面
         */
        void onMuteVideoClicked(View view);

        /**
         * 是否对方静音
         */
        void onMuteAudioClicked(View view);
    }

}
