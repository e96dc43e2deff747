/*
 * Cover layout for starting a game broadcast. It reuses the phone publish cover, but overrides
 * three hooks with empty bodies so the explosion-light, red-envelope and activity-info layouts
 * never appear. Its more-menu holds only a broadcast entry and a video replay entry.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.ui.cover.PhoneLivePublishCoverLayout;

import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;

/**
 * 游戏开播 封面页
 */

public class LiveGamePublishCoverLayout extends PhoneLivePublishCoverLayout {

    public LiveGamePublishCoverLayout(Context context) {
        super(context);
    }

    public LiveGamePublishCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGamePublishCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void showExplosionLightLayout() {

    }

    @Override
    protected void addRedEnvelope(CustomRoomBroadcastMessage.RedPackageBroadcast red) {

    }

    @Override
    protected void showActInfoLayout() {

    }

    @Override
    public void showMoreMenuLayout() {
        // The dialog is built once and reused, so its items are added only on the first call and
        // repeated taps do not duplicate entries.
        if (mLiveShowMoreDialog == null) {
            mLiveShowMoreDialog = new LiveShowMoreDialog(mActivity);
            mLiveShowMoreDialog.addItem("show_broadcast")
                    .addItem("video_replay");
            mLiveShowMoreDialog.setupAdapter();
        }
        mLiveShowMoreDialog.show();
    }

}
