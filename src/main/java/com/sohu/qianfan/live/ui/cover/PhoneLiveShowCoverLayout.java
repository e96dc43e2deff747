/*
 * Drives the overlay shown over a phone live-room player. It reacts to player status codes, room
 * and personal broadcast messages, keyboard show and hide, and back presses by toggling its child
 * views. Most child views sit in ViewStubs: each is inflated on first need and then cached in a
 * field, and methods that only forward to one check it for null, so calls that arrive before
 * inflation are dropped. State such as live status, anchor identity and colours eggs is read from
 * the live data manager. clear releases the light layout and envelope control after the base class
 * clears its own state.
 */
package com.sohu.qianfan.live.ui.cover;

import app.live.controller.EventCenter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.runtime.SwitchConfig;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.LightMessage;
import com.sohu.qianfan.live.base.BaseLiveShowCoverLayout;
import com.sohu.qianfan.live.module.envelope.RedEnvelopeControl;
import com.sohu.qianfan.live.module.lamp.ExplosionLightLayout;
import com.sohu.qianfan.live.module.recommend.LiveShowFieldRecommendLayout;
import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;
import com.sohu.qianfan.live.ui.views.LiveShowPhoneOverStatusLayout;
import com.sohu.qianfan.view.FlyScreenScrollView;

@NBSInstrumented
public class PhoneLiveShowCoverLayout extends BaseLiveShowCoverLayout {

    /**
     * Each of these child views is inflated from its ViewStub at most once and stays null until
     * the code path that needs it runs: mActInfoLayout on the first showActInfoLayout, and
     * mLiveShowOverLayout on the first initRecommendAnchor.
     */
    private LiveShowFieldRecommendLayout mActInfoLayout;
    private ExplosionLightLayout mExplosionLightLayout;
    private LiveShowPhoneOverStatusLayout mLiveShowOverLayout;
    /**
     * Created in initRightIconEntrance only after the red-envelope icon view exists, so it stays
     * null if that stub is absent from the layout.
     */
    private RedEnvelopeControl mEnvelopeControl;

    /**
     * Looked up lazily by setPlayerLoadingView and then cached; it may stay null if the layout has
     * no such view.
     */
    private View mPlayerLoadingView;
    TextView mTvErrorHint;
    private View mIvRedEnvelope;

    public PhoneLiveShowCoverLayout(Context context) {
        this(context, null);
    }

    public PhoneLiveShowCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneLiveShowCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        togglePadding(true);
        showExplosionLightLayout();
        addEvent();
    }

    @Override
    protected void successAnchorInfo() {
        super.successAnchorInfo();
        lazyLoadActLayout();
    }

    @Override
    protected void lazyLoadActLayout() {
        showActInfoLayout();
    }

    protected void showExplosionLightLayout() {
        if (mExplosionLightLayout == null) {
            // A ViewStub can be inflated only once and is replaced in the hierarchy by its
            // content, so the result is cached and the stub is not looked up again.
            final ViewStub viewStub = (ViewStub) findViewById(R.id.vs_live_show_explosion_layout);
            mExplosionLightLayout = (ExplosionLightLayout) viewStub.inflate();
        }
    }

    @Override
    protected void showActInfoLayout() {
        if (mActInfoLayout == null) {
            final ViewStub viewStub = (ViewStub) findViewById(R.id.vs_live_act_recommend_layout);
            mActInfoLayout = (LiveShowFieldRecommendLayout) viewStub.inflate();
        }
        mActInfoLayout.show();
    }

    @Override
    protected void hideActInfo() {
        if (mActInfoLayout != null) {
            mActInfoLayout.hide();
        }
    }

    protected void addEvent() {
        setOnClickListener(this);
    }

    /**
     * Takes a View visibility constant; the view is found on first use, and the call does nothing
     * if the layout has no such view.
     */
    protected void setPlayerLoadingView(int visibility) {
        if (mPlayerLoadingView == null) {
            mPlayerLoadingView = findViewById(R.id.ll_live_show_phone_loading);
        }
        if (mPlayerLoadingView != null) {
            mPlayerLoadingView.setVisibility(visibility);
        }
    }

    @Override
    public void showPlayerCoverLayout(int superStatus) {
        // Only status values 1, 2 and 3 are handled: 1 hides the loading view, 3 shows it, and 2
        // switches to the over-status state through initRecommendAnchor. Any other value leaves
        // the cover unchanged.
        switch (superStatus) {
            case 1:
                setPlayerLoadingView(View.GONE);
                break;
            case 2:
                initRecommendAnchor();
                break;
            case 3:
                setPlayerLoadingView(View.VISIBLE);
                break;
        }
    }

    /**
     * Switches the cover to the over-status state: it drops the padding, tells global listeners to
     * disable dragging, hides loading, inflates the over-status layout once, and stops and hides
     * the praise animation. It is also reached from loadLiveRoomInfo when the room is not live.
     */
    protected void initRecommendAnchor() {
        togglePadding(false);
        EventCenter.getInstance().dispatchGlobal("toggle_drag_layout", false);
        setPlayerLoadingView(View.GONE);
        if (mLiveShowOverLayout == null) {
            final ViewStub viewStub = (ViewStub) findViewById(R.id.vs_live_show_phone_over);
            mLiveShowOverLayout = (LiveShowPhoneOverStatusLayout) viewStub.inflate();
        }
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.stopPraise();
            mQfPraiseAnimationView.setVisibility(View.INVISIBLE);
        }
        // The gift panel is closed through a global event only when the current user is the
        // anchor.
        if (getLiveDataManager().isAnchorSelf()) {
            EventCenter.getInstance().dispatchGlobal("show_gift_panel", false);
        }
    }

    /**
     * push来闪光弹
     */
    @Override
    public void onReceiveExplosionLight(Object data) {
        // Messages of any type other than LightMessage are ignored, as are messages that arrive
        // before the light layout exists.
        if (data == null) {
            return;
        }
        if ((data instanceof LightMessage) && mExplosionLightLayout != null) {
            mExplosionLightLayout.showLight((LightMessage) data);
        }
    }

    @Override
    protected void loadLiveRoomInfo() {
        mLiveShowTopMenuLayout.setLiveDataManager(getLiveDataManager());
        // A room that is not live goes straight to the over-status state before the colours-egg
        // and PK layouts are set up.
        if (!getLiveDataManager().isLive()) {
            initRecommendAnchor();
        }
        onColoursEggReceive();
        showPkGameLayout();
    }

    @Override
    public void onReceiveRoomBroadcast(Object o) {
        if (o == null) {
            return;
        }
        // The base class sees only CustomRoomBroadcastMessage instances. After it runs, acType 6
        // and 7 are also routed to the light layout, and other types get no extra handling here.
        if (o instanceof CustomRoomBroadcastMessage) {
            super.onReceiveRoomBroadcast(o);
            final CustomRoomBroadcastMessage message = (CustomRoomBroadcastMessage) o;
            switch (message.acType) {
                case 6:
                case 7:
                    handlerLightCustomBroadcast(message);
                    break;
            }
        }
    }

    /**
     * 使用荧光棒
     */
    @Override
    protected void handlerExplosionCoins(CustomPersonBroadcastMessage message) {
        if (mExplosionLightLayout != null) {
            mExplosionLightLayout.onPersonBroadcast(message);
        }
    }

    @Override
    protected void onCutDownEggTime(CustomRoomBroadcastMessage.ColourEggReduceRc reduceEgg) {
        if (mEnvelopeControl != null) {
            // Forwards the egg id and remaining time. Nothing happens until a red-envelope or
            // colours-egg event has created the envelope control.
            mEnvelopeControl.cutDownEggTime(reduceEgg.eggId, reduceEgg.reainTime);
        }
    }

    protected void handlerLightCustomBroadcast(CustomRoomBroadcastMessage custom) {
        if (mExplosionLightLayout != null) {
            mExplosionLightLayout.onRoomBroadcast(custom);
        }
    }

    @Override
    protected void addRedEnvelope(CustomRoomBroadcastMessage.RedPackageBroadcast rb) {
        // Creating the entrance first means the first red envelope both creates the control and is
        // added to it, rather than being lost.
        initRightIconEntrance();
        if (mEnvelopeControl != null) {
            mEnvelopeControl.addRedEnvelope(rb);
        }
    }


    @Override
    protected void onColoursEggReceive() {
        // Also called from loadLiveRoomInfo, so the entrance is created once room info loads; the
        // eggs come from the data manager's getColoursEgg.
        initRightIconEntrance();
        if (mEnvelopeControl != null) {
            mEnvelopeControl.setColoursEgg(getLiveDataManager().getColoursEgg());
        }
    }

    @Override
    protected void onColoursEggNext() {
        if (mEnvelopeControl != null) {
            mEnvelopeControl.nextColoursEgg();
        }
    }

    private void initRightIconEntrance() {
        // Once a control exists, later calls return without touching the stub, which could not be
        // inflated a second time.
        if (mEnvelopeControl == null) {
            if (mIvRedEnvelope == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.vs_red_envelope_layout);
                if (viewStub != null) {
                    mIvRedEnvelope = viewStub.inflate();
                }
            }
            if (mIvRedEnvelope != null) {
                mEnvelopeControl = new RedEnvelopeControl(mActivity, mIvRedEnvelope);
            }
        }
    }


    public void showErrorHint(String errorHint, int showTime) {
        // A null hint hides the view, and an empty string changes nothing. With showTime above
        // zero the hint is shown and a posted task hides it after showTime milliseconds; for
        // example, 3000 hides it three seconds later. Zero or less leaves it visible until a later
        // call with null.
        if (errorHint == null) {
            if (mTvErrorHint != null) {
                mTvErrorHint.setVisibility(View.GONE);
            }
        } else {
            if (mTvErrorHint == null) {
                mTvErrorHint = (TextView) findViewById(R.id.tv_pl_error_hint);
            }
            if (mTvErrorHint != null && !TextUtils.isEmpty(errorHint)) {
                mTvErrorHint.setText(errorHint);
                if (showTime > 0) {
                    mTvErrorHint.setVisibility(View.VISIBLE);
                    mTvErrorHint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTvErrorHint.setVisibility(View.GONE);
                        }
                    }, showTime);
                } else {
                    mTvErrorHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void toggleOrientationReLoad() {
        super.toggleOrientationReLoad();
        setPlayerLoadingView(View.GONE);
        // 重新加载实时信息
        lazyLoadActLayout();
    }

    @Override
    public void addFlyScreenTask(FlyScreenAnimBean animData) {
        // The fly-screen view is inflated for the first task and reused; every later task goes to
        // enqueue.
        if (mHsFlyScreen == null) {
            final ViewStub viewStub = (ViewStub) findViewById(R.id.vs_live_show_fly_screen);
            mHsFlyScreen = (FlyScreenScrollView) viewStub.inflate();
        }
        mHsFlyScreen.enqueue(animData);
    }

    /**
     * 显示更多对话框
     */
    @Override
    public void showMoreMenuLayout() {
        // The dialog is built once, so its items reflect the state at the first call, and later
        // changes in anchor, audio or star status do not rebuild it. A viewer who is not the
        // anchor gets user_link only in a non-audio room whose anchor type is not 1 and with the
        // audience-mic switch on. Super-star rooms omit treasure_game.
        if (mLiveShowMoreDialog == null) {
            mLiveShowMoreDialog = new LiveShowMoreDialog(mActivity);
            if (!getLiveDataManager().isAnchorSelf()) {
                if (!getLiveDataManager().isAudio()
                        && getLiveDataManager().getAnchorType() != 1
                        && SwitchConfig.audienceMike) {
                    mLiveShowMoreDialog.addItem("user_link");
                }
                if (getLiveDataManager().isSuperStar()) {
                    mLiveShowMoreDialog.addItem("show_broadcast").addItem("red_envelope").addItem("colours_egg");
                } else {
                    mLiveShowMoreDialog.addItem("show_broadcast").addItem("red_envelope").addItem("colours_egg").addItem("treasure_game");
                }
            }

            mLiveShowMoreDialog.setupAdapter();
            // Checked once, after the menus have been initialised.
            if (getLiveDataManager().isSuperStar()) {
                // super_fans is added for super-star rooms whether or not the viewer is the
                // anchor, and unlike the other items it is added after setupAdapter.
                mLiveShowMoreDialog.addItem("super_fans");
            }
        }

        mLiveShowMoreDialog.show();
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only taps on the cover itself are handled. The trace engine's enter and exit calls must
        // pair on each return path, which is why exit is called before the early return.
        if (v == this) {
            // If the top menu had a dialog open, the tap only closes it, and the base click
            // handling is skipped.
            if (onBackPressed()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            super.onClick(v);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the top menu exists and reports that it dismissed a dialog.
        if (mLiveShowTopMenuLayout != null && mLiveShowTopMenuLayout.dismissDialogs()) {
            return true;
        }
        return false;
    }

    /**
     * 输入框拉起
     */
    @Override
    public void onInputShow(int inputHeight) {
        // A height of zero or less leaves the layout untouched.
        if (inputHeight > 0) {//显示输入框
            if (mLiveShowBottomGroup != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLiveShowBottomGroup.getLayoutParams();
                // Anchor 0 removes the ABOVE rule so the bottom group can pin to the parent bottom
                // and sit just over the keyboard. The bottom margin is the px_110 dimension plus
                // the keyboard height; for example, with the dimension at 110 px and an input
                // height of 600 px, the margin is 710 px.
                lp.addRule(RelativeLayout.ABOVE, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px_110) + inputHeight;
                mLiveShowBottomGroup.setLayoutParams(lp);
            }
            if (mLiveShowGroupChatLayout != null) {
                mLiveShowGroupChatLayout.scrollToBottom(true);
            }
            if (mQfPraiseAnimationView != null) {
                mQfPraiseAnimationView.setVisibility(View.INVISIBLE);
            }
            // The top menu, praise view and act recommend layout are hidden while typing, and
            // onInputDismiss restores each of them.
            mLiveShowTopMenuLayout.hideMenu();
            hideActInfo();
        }
    }

    /**
     * 输入框消失
     */
    @Override
    public void onInputDismiss() {
        togglePChatPanel(false);
        if (mLiveShowBottomGroup != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLiveShowBottomGroup.getLayoutParams();
            // Undoes onInputShow: the bottom group is anchored above the bottom menu again, the
            // parent-bottom rule is removed with anchor 0, and the margin is reset. The two
            // methods must therefore change the same rules.
            lp.addRule(RelativeLayout.ABOVE, R.id.ll_live_show_bottom_menu);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.bottomMargin = 0;
            mLiveShowBottomGroup.setLayoutParams(lp);
        }
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.setVisibility(View.VISIBLE);
        }
        mLiveShowTopMenuLayout.showMenu();
        // showActInfoLayout inflates the recommend layout if it never existed, so dismissing the
        // keyboard can be its first appearance.
        showActInfoLayout();
    }

    @Override
    public void onWindowChanged(int mode) {

    }

    @Override
    public void trySendJs(String js) {
        // The script is dropped, not queued, when the recommend layout has not been inflated yet.
        if (mActInfoLayout != null) {
            mActInfoLayout.trySendJs(js);
        }
    }


    /**
     * 清理状态
     */
    @Override
    public void clear() {
        // Base state is cleared first; then each child of this class that has been created is
        // released or has its data listener re-added.
        super.clear();
        if (mExplosionLightLayout != null) {
            mExplosionLightLayout.release();
        }
        if (mLiveShowOverLayout != null) {
            mLiveShowOverLayout.addDataListener();
        }

        if (mEnvelopeControl != null) {
            mEnvelopeControl.release();
        }
    }

    @Override
    public void setLinkUiStyle(boolean isVerticalVideo) {
        if (mLiveShowGroupChatLayout != null) {
            mLiveShowGroupChatLayout.setLinkVideoStyle(isVerticalVideo);
        }
    }
}
