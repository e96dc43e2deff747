/*
 * Lays out a live room where the video sits in a 4:3 strip at the top, and hands most room events
 * to that strip's view, pcPlayerCoverLayout. onFinishInflate finds the strip, sizes it and the
 * whole cover from the screen metrics, and makes this layout its click listener. Every delegating
 * method afterwards relies on the strip, and only some of them check it for null. Broadcasts for
 * red envelopes, colour eggs, lights, PK and air injection are filtered here and forwarded to it.
 * When the soft keyboard shows, the bottom chat group is pinned above the keyboard and the
 * overlays are hidden; dismissing the keyboard restores the original rules.
 */
package com.sohu.qianfan.live.ui.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.LightMessage;
import com.sohu.qianfan.live.base.BaseLiveShowCoverLayout;
import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;
import com.sohu.qianfan.live.ui.views.LiveShowPcPlayerCoverLayout;
import app.runtime.DeviceInfo;
import app.util2.AppUtils;
import app.util2.DeviceUtils;
import com.sohu.qianfan.view.FlyScreenScrollView;

import org.json.JSONObject;

@NBSInstrumented
public class ComputerLiveShowCoverLayout extends BaseLiveShowCoverLayout {
    /**
     * Set in onFinishInflate; it is null until inflation finishes.
     */
    private LiveShowPcPlayerCoverLayout pcPlayerCoverLayout;

    public ComputerLiveShowCoverLayout(Context context) {
        this(context, null);
    }

    public ComputerLiveShowCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComputerLiveShowCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        togglePadding(true);
        // Must be assigned before adjustCoverLayout runs, because that method casts this view's
        // layout params.
        pcPlayerCoverLayout = findViewById(R.id.ll_live_show_pc_player_cover);
        adjustCoverLayout();
        pcPlayerCoverLayout.setOnClickListener(this);
    }

    @Override
    protected void successAnchorInfo() {
        super.successAnchorInfo();
        // After the base handles anchor info, the field recommend view is shown and air injection
        // is scheduled.
        lazyLoadActLayout();
    }

    @Override
    public void showPlayerCoverLayout(int state) {
        pcPlayerCoverLayout.setPlayerState(state);
    }

    public void refreshPlayerCover() {
        // A live room shows the data manager's current player state; otherwise the strip shows its
        // finish layout instead.
        if (getLiveDataManager().isLive()) {
            pcPlayerCoverLayout.setPlayerState(getLiveDataManager().getPlayerState());
        } else {
            pcPlayerCoverLayout.showFinishLayout();
        }
    }

    public void updatePlayerSize(int width, int height) {
        // The reported video width and height are passed on to be shown as a toast.
        pcPlayerCoverLayout.showToast(width, height);
    }

    @Override
    protected void loadLiveRoomInfo() {
        this.mLiveShowTopMenuLayout.setLiveDataManager(getLiveDataManager());
        // The strip gets the data manager before it is asked to refresh and to handle PK.
        pcPlayerCoverLayout.setLiveDataManager(getLiveDataManager());
        refreshPlayerCover();
        onColoursEggReceive();
        showPkGameLayout();
        // The current PK status is handed over with an empty JSON object as its content.
        pcPlayerCoverLayout.handlePkMessage(getLiveDataManager().getPkStatus(), new JSONObject());
    }

    @Override
    public void addFlyScreenTask(FlyScreenAnimBean animBean) {
        // A ViewStub can be inflated only once, so the inflated view is kept and later tasks just
        // enqueue on it.
        if (mHsFlyScreen == null) {
            mHsFlyScreen = (FlyScreenScrollView) ((ViewStub) findViewById(R.id.vs_live_show_fly_screen)).inflate();
        }
        mHsFlyScreen.enqueue(animBean);
    }

    @Override
    public void onReceiveCustomBroadcast(Object obj) {
        // A null message skips even the base handler; any other object is cast to
        // CustomBroadcastMessage.
        if (obj != null) {
            super.onReceiveCustomBroadcast(obj);
            CustomBroadcastMessage customMsg = (CustomBroadcastMessage) obj;
            int acType = customMsg.acType;
        }
    }

    @Override
    protected void addRedEnvelope(CustomRoomBroadcastMessage.RedPackageBroadcast redPackageBc) {
        pcPlayerCoverLayout.showRedPackage(redPackageBc);
    }

    @Override
    protected void onColoursEggReceive() {
        pcPlayerCoverLayout.showSelfRedEnvelope();
    }

    @Override
    protected void onColoursEggNext() {
        pcPlayerCoverLayout.pauseRedEnvelope();
    }

    @Override
    protected void onCutDownEggTime(CustomRoomBroadcastMessage.ColourEggReduceRc egg) {
        // The egg id and remaining time from the broadcast go to the strip's red-envelope display.
        pcPlayerCoverLayout.updateRedEnvelope(egg.eggId, egg.reainTime);
    }

    @Override
    public void onReceiveExplosionLight(Object msg) {
        // Only LightMessage instances are shown; anything else, including null, is ignored.
        if (msg != null && msg instanceof LightMessage) {
            pcPlayerCoverLayout.showLightMessage((LightMessage) msg);
        }
    }

    @Override
    public void onReceiveRoomBroadcast(Object obj) {
        if (obj != null && obj instanceof CustomRoomBroadcastMessage) {
            // The base handler runs only for CustomRoomBroadcastMessage objects. An acType other
            // than 6, 7, 94 or 95 gets nothing beyond the base handling.
            super.onReceiveRoomBroadcast(obj);
            CustomRoomBroadcastMessage customMsg = (CustomRoomBroadcastMessage) obj;
            switch (customMsg.acType) {
                case 6:
                case 7:
                    pcPlayerCoverLayout.showExplosionLight(customMsg);
                    break;
                case 94:
                case 95:
                    pcPlayerCoverLayout.dispatchAirInjection(customMsg);
                    break;

            }
        }
    }

    @Override
    protected void handlerExplosionCoins(CustomPersonBroadcastMessage obj) {
        pcPlayerCoverLayout.showPersonExplosionLight(obj);
    }

    private void adjustCoverLayout() {
        int screenWidth = DeviceInfo.getInstance().getScreenWidth();
        int coverHeight = DeviceInfo.getInstance().getScreenHeight();
        // The strip is 3/4 of the screen width high, multiplied before dividing. A width of 1080
        // gives 810, and 1081 gives 3243 / 4 = 810 after integer truncation.
        int playerHeight = (screenWidth * 3 / 4);
        int totalPadding = AppUtils.getNavigationBarHeight();

        // On devices this check matches, the navigation bar is hidden, yet its height is still
        // subtracted below.
        if (DeviceUtils.isMeizuDevice()) {
            DeviceUtils.hideNavigationBar(mActivity.getWindow().getDecorView());
        }

        // The cover keeps the screen's height less the navigation bar's; a negative result is
        // not guarded against.
        coverHeight -= totalPadding;

        // Heights are written into the existing layout params in place, without setLayoutParams,
        // from onFinishInflate before the views are first laid out. For example, a 1920 screen
        // height less a 126 bar gives 1794.
        findViewById(R.id.ll_pc_live_show_cover).getLayoutParams().height = coverHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pcPlayerCoverLayout.getLayoutParams();
        layoutParams.height = playerHeight;
    }

    @Override
    public void showMoreMenuLayout() {
        // Entries are added only when the dialog is first created, so later data-manager changes
        // don't rebuild the set. In a private (paid) room that setup adds no entries.
        if (mLiveShowMoreDialog == null) {
            mLiveShowMoreDialog = new LiveShowMoreDialog(mActivity);
            if (!getLiveDataManager().isPrivateRoom()) {
                if (getLiveDataManager().isSuperStar()) {
                    mLiveShowMoreDialog
                            .addItem("show_broadcast")// 直播通告
                            .addItem("red_envelope")// 红包
                            .addItem("colours_egg")// 彩蛋
                            .setupAdapter();
                } else {
                    mLiveShowMoreDialog
                            .addItem("show_broadcast")// 直播通告
                            .addItem("demand_repertoire")// 点歌台
                            .addItem("red_envelope")// 红包
                            .addItem("colours_egg")// 彩蛋
                            .addItem("treasure_game")
                            .addItem("week_star")// 周星
                            .setupAdapter();
                }
            }
        }
        // This runs on every call, outside the first-creation block. A super-star room therefore
        // gets "super_fans" added after setupAdapter on each opening, private room or not.
        if (getLiveDataManager().isSuperStar()) {
            mLiveShowMoreDialog.addItem("super_fans");
        }
        mLiveShowMoreDialog.show();
    }

    @Override
    protected void lazyLoadActLayout() {
        // This method can be reached before inflation finishes, so the strip is null-checked here.
        if (pcPlayerCoverLayout != null) {
            pcPlayerCoverLayout.showFieldRecommend();
            pcPlayerCoverLayout.scheduleAirInjection();
        }
    }

    @Override
    public void toggleOrientationReLoad() {
        super.toggleOrientationReLoad();
        // After the base reload, the strip is forced to state 1 and its act views are loaded
        // again.
        showPlayerCoverLayout(1);
        lazyLoadActLayout();
    }

    @Override
    public boolean onBackPressed() {
        // This cover never consumes the back press.
        return false;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only clicks on the strip reach the base handler, and since onBackPressed() here returns
        // false, that branch always gets to super.onClick. The trace exit call runs on every path
        // so it pairs with the enter call.
        if (v == pcPlayerCoverLayout) {
            if (onBackPressed()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            super.onClick(v);

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void trySendJs(String jsContent) {
        // The content string is handed to the strip's field recommend view as its update.
        pcPlayerCoverLayout.updateFieldRecommend(jsContent);
    }

    @Override
    public void onInputShow(int softHeight) {
        // A zero or negative keyboard height changes nothing.
        if (softHeight > 0) {
            if (mLiveShowBottomGroup != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveShowBottomGroup.getLayoutParams();
                // Passing 0 as the anchor removes the ABOVE and BELOW rules, which lets the group
                // align to the parent's bottom instead.
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The margin lifts the group over the keyboard; a 700-pixel keyboard gives the
                // px_110 pixel offset plus 700.
                layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px_110) + softHeight;
                // The current height is pinned so the group keeps its size once its vertical
                // anchors are gone.
                layoutParams.height = mLiveShowBottomGroup.getHeight();
                mLiveShowBottomGroup.setLayoutParams(layoutParams);
            }
            if (mLiveShowGroupChatLayout != null) {
                mLiveShowGroupChatLayout.scrollToBottom(true);
            }
            if (mQfPraiseAnimationView != null) {
                mQfPraiseAnimationView.setVisibility(View.INVISIBLE);
            }
            mLiveShowTopMenuLayout.hideMenu();
            pcPlayerCoverLayout.hideFieldRecommend();
            pcPlayerCoverLayout.hideAirInjectionLayout();
        }
    }

    @Override
    public void onInputDismiss() {
        // The chat panel is closed first, and then the rules set in onInputShow are reversed.
        togglePChatPanel(false);
        if (mLiveShowBottomGroup != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveShowBottomGroup.getLayoutParams();
            // The group goes back between the bottom menu and the strip, filling that space with
            // no margin.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_live_show_bottom_menu);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_live_show_pc_player_cover);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.bottomMargin = 0;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mLiveShowBottomGroup.setLayoutParams(layoutParams);
        }
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.setVisibility(View.VISIBLE);
        }
        mLiveShowTopMenuLayout.showMenu();
        pcPlayerCoverLayout.showFieldRecommend();
        pcPlayerCoverLayout.showAirInjectionLayout();
    }

    @Override
    public void onWindowChanged(int windowType) {

    }

    @Override
    public void clear() {
        super.clear();
        // The strip is released only if inflation ever assigned it.
        if (pcPlayerCoverLayout != null) {
            pcPlayerCoverLayout.release();
        }
    }

    @Override
    protected void showActInfoLayout() {
        pcPlayerCoverLayout.showFieldRecommend();
    }

    @Override
    protected void hideActInfo() {
        pcPlayerCoverLayout.hideFieldRecommend();
    }

    @Override
    public void onReceivePKEvent(Object msg) {
        // msg must be a JSONObject. optInt gives 0 for a missing acType, which adds no chat line
        // but still reaches the strip.
        final JSONObject content = (JSONObject) msg;
        int type = content.optInt("acType");
        switch (type) {
            // acType 3 carries the "power" value as the winner text, while acType 5 carries none.
            // Both post a chat message of type 65 with a null first argument.
            case 3:
                String win = content.optString("power");
                CustomRoomBroadcastMessage.PKEventRc pkRoomrc = new CustomRoomBroadcastMessage.PKEventRc(type, win);
                pkRoomrc.userName = content.optString("nickname");
                pkRoomrc.setLevel(content.optInt("level"));
                pkRoomrc.type = 65;
                mLiveShowGroupChatLayout.handleIncomingMessage(null, pkRoomrc);
                break;
            case 5:
                CustomRoomBroadcastMessage.PKEventRc pkRoomFinalrc = new CustomRoomBroadcastMessage.PKEventRc(type, null);
                pkRoomFinalrc.userName = content.optString("nickname");
                pkRoomFinalrc.setLevel(content.optInt("level"));
                pkRoomFinalrc.type = 65;
                mLiveShowGroupChatLayout.handleIncomingMessage(null, pkRoomFinalrc);
                break;
        }

        // Every PK event, whatever its type, is passed on to the strip.
        if (pcPlayerCoverLayout != null) {
            pcPlayerCoverLayout.handlePkMessage(type, content);
        }
    }
}
