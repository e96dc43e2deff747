/*
 * A landscape variant of the phone live cover, used for both viewer and publisher. Many base
 * features are switched off by empty overrides, including recommended anchors, light and explosion
 * effects, shake games, meteor forecasts, the lucky-gift road, act info, the PK game and link
 * styling. Inflation drops the padding and switches the chat to its compact layout. Both the
 * player-state display and the more menu depend on whether the data manager reports isPublish(),
 * and the keyboard callbacks only hide or show the music panel.
 */
package com.sohu.qianfan.live.ui.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.module.shake.bean.ShakeBean;
import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;

import app.live.helper.MusicFragmentHolder;
import app.live.LivePrefs;
import app.live.PublishConfig;

/**
 * 横屏直播观看界面
 */

public class LandscapseLiveShowCoverLayout extends PhoneLiveShowCoverLayout {
    public LandscapseLiveShowCoverLayout(Context context) {
        this(context, null);
    }

    public LandscapseLiveShowCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandscapseLiveShowCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drag-support tag is set only when isPublish() is true. PhoneLivePublishCoverLayout sets it
        // always.
        if (getLiveDataManager().isPublish()) {
            setTag(R.id.id_publish_drag_support, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the base inflation so that the inherited chat layout can be switched to its
        // compact form.
        togglePadding(false);
        mLiveShowGroupChatLayout.switchToCompactLayout();
    }

    @Override
    protected void initRecommendAnchor() {
        // 横屏屏蔽推荐主播
    }

    @Override
    protected void handlerLightCustomBroadcast(CustomRoomBroadcastMessage msg) {

    }

    @Override
    protected void showExplosionLightLayout() {

    }

    @Override
    protected void showShakeGameLayout() {

    }

    @Override
    protected void showMeteorForecast(CustomBroadcastMessage.MeteorForecastBc meteorForecastBc) {

    }

    @Override
    protected void showLuckGiftRoad(CustomRoomBroadcastMessage.LuckyGiftRoomBc giftRoomBc) {

    }

    @Override
    protected void handlerShakeChancesBc(ShakeBean shakeBean) {

    }

    @Override
    protected void showActInfoLayout() {

    }

    @Override
    public void onReceiveExplosionLight(Object obj) {

    }

    @Override
    protected void hideActInfo() {

    }

    @Override
    protected void lazyLoadActLayout() {

    }

    @Override
    public void showMoreMenuLayout() {
        // The menu is built once. "red_envelope" needs a non-private room, and "anchor_music" needs isPublish()
        // plus a config with music == 1. A missing config skips music.
        if (mLiveShowMoreDialog == null) {
            mLiveShowMoreDialog = new LiveShowMoreDialog(mActivity);
            if (!getLiveDataManager().isPrivateRoom()) {
                mLiveShowMoreDialog
                        .addItem("red_envelope");// 红包
            }
            if (getLiveDataManager().isPublish()) {
                // 主播加混音入口
                PublishConfig config = LivePrefs.getPublishConfig();
                if (config != null) {
                    if (config.music == 1) {
                        mLiveShowMoreDialog.addItem("anchor_music");
                    }
                }
            }
            // The adapter is set up even if no entry was added, as happens for a viewer in a
            // private room.
            mLiveShowMoreDialog.setupAdapter();
        }
        mLiveShowMoreDialog.show();
    }

    @Override
    public void showPlayerCoverLayout(int state) {
        // Publishers get the interactive states with hints, while viewers get loading-view changes
        // only.
        if (getLiveDataManager().isPublish()) {
            applyInteractiveCoverState(state);
        } else {
            applyBasicCoverState(state);
        }
    }

    private void applyInteractiveCoverState(int state) {
        // State 1 hides loading. State 2 shows it with a connecting hint, passing -1 as the
        // duration. State 3 hides it and shows a recovered hint for 3 * 1000 = 3000 ms. Other
        // states are ignored, and state 1 leaves any hint in place.
        switch (state) {
            case 1:
                setPlayerLoadingView(View.GONE);
                break;
            case 2:
                setPlayerLoadingView(View.VISIBLE);
                showErrorHint("网络连接中...", -1);
                break;
            case 3:
                setPlayerLoadingView(View.GONE);
                showErrorHint("直播恢复正常", 3 * 1000);
                break;

        }
    }

    private void applyBasicCoverState(int state) {
        // Here state 3 shows the loading view, the opposite of the interactive case, while state 2
        // and any other value change nothing.
        switch (state) {
            case 1:
                setPlayerLoadingView(View.GONE);
                break;
            case 3:
                setPlayerLoadingView(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Adds nothing to the parent's back handling.
        return super.onBackPressed();
    }

    /**
     * Neither input callback calls super, so the parent's keyboard handling is skipped. Only
     * the music (lyric) panel is shown or hidden, and only when it is active.
     */
    @Override
    public void onInputDismiss() {
        togglePChatPanel(false);
        // The panel is fetched and shown only when MusicFragmentHolder reports it attached.
        if (MusicFragmentHolder.isAttached()) {
            MusicFragmentHolder.attachFragment(mActivity).show();
        }
    }

    @Override
    public void onInputShow(int softHeight) {
        // The panel is hidden only when attached; otherwise the keyboard changes nothing here.
        if (MusicFragmentHolder.isAttached()) {
            MusicFragmentHolder.attachFragment(mActivity).hide();
        }
    }

    @Override
    public void setLinkUiStyle(boolean isCross) {
    }

    @Override
    protected void showPkGameLayout() {

    }
}
