/*
 * Viewer-side cover for a game room, built on the phone show cover. Three hooks are overridden
 * with empty bodies so the explosion-light, red-envelope and activity-info layouts are skipped.
 * The more-menu always holds broadcast and report entries. A video chat entry is added or removed
 * each time the menu opens, based on the voice-chat switch, the voice status and the
 * video-chat-disabled flag. showAnchorOverTipsLayout overlays a two-line notice that the anchor
 * has gone offline.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;
import app.runtime.SwitchConfig;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.ui.cover.PhoneLiveShowCoverLayout;

import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;

import app.log.qf.Logger;

public class LiveGameShowCoverLayout extends PhoneLiveShowCoverLayout {

    public LiveGameShowCoverLayout(Context context) {
        super(context);
    }

    public LiveGameShowCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGameShowCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The dialog and its fixed entries are created once, then reused on later calls.
        if (mLiveShowMoreDialog == null) {
            mLiveShowMoreDialog = new LiveShowMoreDialog(mActivity);
            mLiveShowMoreDialog.addItem("show_broadcast")
                    .addItem("user_report");
            mLiveShowMoreDialog.setupAdapter();
        }
        Logger.log("voice_chat", "录音按钮状态 SWITCH_VOICE_CHAT = " + SwitchConfig.voiceChatMore + " VoiceStatus_isClose = " + getLiveDataManager().getVoiceStatus().isClose());
        // This check sits outside the creation block, so it runs on every open. The entry
        // therefore follows the current switch and status values instead of those from the first
        // open.
        if (SwitchConfig.voiceChatMore && !getLiveDataManager().getVoiceStatus().isClose()&& !getLiveDataManager().isVideoChatDisabled()) {
            mLiveShowMoreDialog.addItem("video_chat", 2);
        } else {
            mLiveShowMoreDialog.removeItem("video_chat");
        }
        mLiveShowMoreDialog.show();
    }

    public void showAnchorOverTipsLayout(){
        TextView tv = new TextView(getContext());
        // The view is added first so this layout generates its layout params. The cast below needs
        // those params to be margin params. Each call adds another TextView.
        addView(tv);
        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        mLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.px_224);
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(mLayoutParams);
        SpannableStringBuilder spanSB = new SpannableStringBuilder();
        spanSB.append("主播已下线");
        // These offsets split the two spans. The first part is 5 characters, so length is 5. The
        // second part adds 13 characters including the newline, so length2 is 18.
        int length = spanSB.length();
        spanSB.append("\n本轮游戏结束后将退出房间");
        int length2 = spanSB.length();
        AbsoluteSizeSpan textSpan1 = new AbsoluteSizeSpan(80);
        spanSB.setSpan(textSpan1, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan2 = new AbsoluteSizeSpan(60);
        spanSB.setSpan(textSpan2, length, length2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spanSB);
    }
}
