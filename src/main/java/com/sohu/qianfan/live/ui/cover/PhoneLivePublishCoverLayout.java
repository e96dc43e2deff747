/*
 * The publisher's cover for phone live. The constructor marks the view as drag-supported and reads
 * the stored PublishConfig once into mConfig. Inflation uses that config for the gift-effect
 * switch, and the more menu uses it for the music entry. When the room is not live,
 * loadLiveRoomInfo shows an over-status layout, inflated lazily from a stub, which can then take
 * back presses. The shake features and addEvent are empty, and the keyboard callbacks run the base
 * handling before hiding or showing the music panel.
 */
package com.sohu.qianfan.live.ui.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.sohu.qianfan.R;
import app.runtime.SwitchConfig;
import com.sohu.qianfan.live.module.shake.bean.ShakeBean;
import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;
import com.sohu.qianfan.live.ui.views.LivePublisOverStatusLayout;

import app.live.helper.MusicFragmentHolder;
import app.live.LivePrefs;
import app.live.PublishConfig;

public class PhoneLivePublishCoverLayout extends PhoneLiveShowCoverLayout {

    /**
     * Null until showAnchorOverLayout first inflates it, which is why onBackPressed checks it.
     */
    private LivePublisOverStatusLayout mAnchorOverStatusLayout;
    /**
     * Read once at construction and may be null; the more menu never reads it again.
     */
    PublishConfig mConfig;

    public PhoneLivePublishCoverLayout(Context context) {
        this(context, null);
    }

    public PhoneLivePublishCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneLivePublishCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTag(R.id.id_publish_drag_support, 0);
        mConfig = LivePrefs.getPublishConfig();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupGiftAnimate(mConfig);
    }

    public void setupGiftAnimate(PublishConfig config) {
        if (config == null) {
            // A null argument re-reads the stored config, so a config saved after construction can
            // still apply at inflation.
            config = LivePrefs.getPublishConfig();
        }
        if (config != null) {
            // Effects are on only when giftAnimate == 1. With no config at all the effect state is left
            // unchanged.
            this.toggleEffectsStatus(config.giftAnimate == 1 ? true : false);
        }
    }

    @Override
    protected void addEvent() {
    }

    @Override
    protected void showShakeGameLayout() {
    }
    @Override
    protected void handlerShakeChancesBc(ShakeBean obj) {
    }
    @Override
    public void showPlayerCoverLayout(int state) {
        // State 1 hides loading and clears the hint with null. State 2 shows loading and a
        // connecting hint with -1 as the duration. State 3 hides loading and shows a recovered
        // hint for 3000 ms. Other values do nothing.
        switch (state) {
            case 1:
                setPlayerLoadingView(View.GONE);
                showErrorHint(null, -1);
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

    public void showAnchorOverLayout() {
        // Padding is dropped and the stub is inflated on the first call only. A ViewStub cannot be
        // inflated twice, so later calls reuse the kept view.
        togglePadding(false);
        if (mAnchorOverStatusLayout == null) {
            mAnchorOverStatusLayout = (LivePublisOverStatusLayout) ((ViewStub) findViewById(R.id.vs_video_over_status)).inflate();
        }
        // Act info is hidden, and the praise animation is stopped rather than just hidden.
        hideActInfo();
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.stopPraise();
            mQfPraiseAnimationView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMoreMenuLayout() {
        // Entries are fixed at first creation using mConfig from construction. "video_replay" is
        // added last, and only outside a private (paid) room.
        if (mLiveShowMoreDialog == null) {
            mLiveShowMoreDialog = new LiveShowMoreDialog(mActivity);
            if (!getLiveDataManager().isPrivateRoom()) {
                if (getLiveDataManager().isSuperStar()) {
                    mLiveShowMoreDialog
                            .addItem("show_broadcast")// 直播通告
                            .addItem("red_envelope")// 红包
                            .addItem("colours_egg"); // 彩蛋
                } else {
                    mLiveShowMoreDialog
                            .addItem("show_broadcast")// 直播通告
                            .addItem("red_envelope")// 红包
                            .addItem("colours_egg")// 彩蛋
                            .addItem("treasure_game");
                }
                // The music entry needs a config with music == 1; without a config the entry is
                // skipped.
                if (mConfig != null) {
                    if (mConfig.music == 1) {
                        mLiveShowMoreDialog.addItem("anchor_music");
                    }
                }
                mLiveShowMoreDialog.addItem("video_replay");
            }
            mLiveShowMoreDialog.setupAdapter();
        }
        // Checked on every opening, after the adapter is set up. "game_answer" is added with the
        // extra argument 3 while SwitchConfig.answerMore is on outside private rooms, and removed
        // otherwise, so a switch change takes effect on the next opening.
        if (SwitchConfig.answerMore && !getLiveDataManager().isPrivateRoom()) {
            mLiveShowMoreDialog.addItem("game_answer", 3);  // 游戏答题
        } else {
            mLiveShowMoreDialog.removeItem("game_answer");
        }
        mLiveShowMoreDialog.show();
    }

    @Override
    protected void loadLiveRoomInfo() {
        this.mLiveShowTopMenuLayout.setLiveDataManager(getLiveDataManager());
        // When isLive() is false, the over layout replaces the colour-egg and PK setup.
        if (!getLiveDataManager().isLive()) {
            showAnchorOverLayout();
        } else {
            onColoursEggReceive();
            showPkGameLayout();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the over layout exists and its consumeBackPressed() returns true.
        if (mAnchorOverStatusLayout != null && mAnchorOverStatusLayout.consumeBackPressed()) {
            return true;
        } else {
            return super.onBackPressed();
        }

    }

    @Override
    public void onInputShow(int softHeight) {
        // The base keyboard handling runs first, then the music panel is hidden if it is attached.
        super.onInputShow(softHeight);
        if (MusicFragmentHolder.isAttached()) {
            MusicFragmentHolder.attachFragment(mActivity).hide();
        }
    }

    @Override
    public void onInputDismiss() {
        // The base restores its layout first, then an attached music panel is shown again.
        super.onInputDismiss();
        if (MusicFragmentHolder.isAttached()) {
            MusicFragmentHolder.attachFragment(mActivity).show();
        }
    }
}
