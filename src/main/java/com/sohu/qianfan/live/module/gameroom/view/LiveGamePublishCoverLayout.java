/*
 * Cover layout for a game room broadcast. It inherits the phone publish cover but turns five of
 * its room-event hooks into no-ops: red envelopes, the colour egg countdown and receipt, activity
 * info and the explosion light layout. Its more menu is limited to two items.
 */
package com.sohu.qianfan.live.module.gameroom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.ui.cover.PhoneLivePublishCoverLayout;
import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;

/**
 * 竞猜私播.
 */

public class LiveGamePublishCoverLayout extends PhoneLivePublishCoverLayout {
    @Override
    protected void addRedEnvelope(CustomRoomBroadcastMessage.RedPackageBroadcast msg) {

    }

    @Override
    protected void onCutDownEggTime(CustomRoomBroadcastMessage.ColourEggReduceRc msg) {

    }

    @Override
    protected void onColoursEggReceive() {

    }

    @Override
    protected void showActInfoLayout() {

    }

    @Override
    protected void showExplosionLightLayout() {

    }

    public LiveGamePublishCoverLayout(Context context) {
        super(context);
    }

    public LiveGamePublishCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGamePublishCoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 点击显示弹窗
     */
    @Override
    public void showMoreMenuLayout() {
        // The dialog is built and filled on the first click only; later clicks show the same
        // instance again with the same two items.
        if (mLiveShowMoreDialog == null) {
            mLiveShowMoreDialog = new LiveShowMoreDialog(mActivity);
            mLiveShowMoreDialog
                    .addItem("show_broadcast")
                    .addItem("video_replay");
            mLiveShowMoreDialog.setupAdapter();
        }
        mLiveShowMoreDialog.show();
    }
}
