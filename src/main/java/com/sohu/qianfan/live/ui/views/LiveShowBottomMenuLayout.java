/*
 * The live room's bottom menu bar. When inflation finishes, one of six layouts is picked by anchor
 * or viewer role, private room and landscape, and its buttons are wired to this class. Most clicks
 * are turned into named global events through EventCenter. Data listeners keep the private-room
 * balance and the PK gift icon current. Public viewers with gift animation enabled get a repeating
 * animation loop posted on the gift icon. onDetachedFromWindow cancels that loop and removes the
 * listener, and onBackPressed closes the dialogs this bar opened.
 */
package com.sohu.qianfan.live.ui.views;

import app.live.controller.EventCenter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import app.runtime.SwitchConfig;
import com.sohu.qianfan.base.GiftConfig;
import com.sohu.qianfan.base.util.ChatUtils;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.live.ui.dialog.LiveShowPublishInviteDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowPublishSettingDialog;
import app.live.controller.LiveDataManager;
import app.live.control.LiveStatisticManager;
import com.sohu.qianfan.live.ui.views.pirate.LivePirateRobView;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.view.GuidePopupHelper;
import com.sohu.qianfan.ui.view.GuideWindow;
import app.util2.DensityUtil;
import com.sohu.qianfan.view.IndicateImageView;

import app.camera.LiveConfig;
import app.camera.PublishConfig;
import app.util.UserPrefs;

/**
 * 直播间底部的菜单栏
 */
@NBSInstrumented
public class LiveShowBottomMenuLayout extends RelativeLayout implements View.OnClickListener, LiveDataManager.DataListener {
    /**
     * The guide runnable casts this to Activity, so it must be an Activity context whenever that
     * runnable runs.
     */
    protected Context mContext;
    protected IndicateImageView mSoftKeyboardImageView;
    protected ImageView mGiftImageView;
    protected LivePirateRobView mPirateRedPacketView;
    /**
     * The unread marker on the more button. Only freshMaikPoint uses it.
     */
    private View moreMenuPoint;

    private TextView mTvBalance;

    private ImageView mIvVoice;
    /**
     * Both animation runnables stay null unless the public viewer branch ran with gift animation
     * enabled.
     */
    private Runnable mIntervalRunnable;
    private Runnable mStopRunnable;

    /**
     * Once created it is kept, so the guide is shown at most once per view.
     */
    private GuideWindow mGuideWindow;
    // the share guide ShareMenuInitTask shows in a PC show
    GuidePopupHelper popupHolder;
    /**
     * Both dialogs are created lazily on first use and reused; onBackPressed dismisses them.
     */
    private LiveShowPublishSettingDialog mPublishSettingDialog;
    private LiveShowPublishInviteDialog mPublishInviteDialog;

    public LiveShowBottomMenuLayout(Context context) {
        this(context, null);
    }

    public LiveShowBottomMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowBottomMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The anchor check is made once here; a later role change does not reinflate the bar.
        showUpLayout(getLiveDataManager().isAnchorSelf());
    }

    private void showGuideShare() {
        postDelayed(mGuideShowRunnable, 0L);
    }

    private Runnable mGuideShowRunnable = new Runnable() {
        @Override
        public void run() {
            // The guide is shown only in portrait, only while live, and only if it has not been
            // created yet.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mGuideWindow == null && getLiveDataManager().isLive()) {
                mGuideWindow = new GuideWindow((Activity) mContext, findViewById(R.id.iv_pcshow_bottom_menu_msg));
                mGuideWindow.showGuide();
            }
        }
    };

    protected void showUpLayout(boolean isAnchor) {
        LiveDataManager dataManager = getLiveDataManager();
        if (isAnchor) {
            //主播身份
            if (!dataManager.isLandscape()) {
                // Passing this as the root attaches the layout's children to this view, which is
                // why the findViewById calls below can find them.
                inflate(getContext(), R.layout.layout_bottom_phone_anchor_menu, this);
            } else {//横屏竖屏
                inflate(getContext(), R.layout.layout_landscape_anchor_bottom_menu, this);
            }

            // Both anchor layouts must contain the share and set buttons, or these calls fail. The
            // share view is kept so a private room can hide it.
            View view = findViewById(R.id.iv_pcshow_bottom_menu_share);
            view.setOnClickListener(this);
            findViewById(R.id.iv_pcshow_bottom_menu_set).setOnClickListener(this);

            View linkView = findViewById(R.id.rl_show_bottom_menu_link);
            if (linkView != null) {
                PublishConfig config = LiveConfig.getNetPublishConfig();
                // The link button appears only when the mike (link) switch is 1; a missing config
                // hides it.
                if (config != null && config.mike == 1) {
                    linkView.setVisibility(VISIBLE);
                    linkView.setOnClickListener(this);
                } else {
                    linkView.setVisibility(GONE);
                }
            }

            // In a private room the anchor loses share and link, even with the mike switch on, and
            // gets an invite button instead.
            if (dataManager.isPrivateRoom()) {
                view.setVisibility(GONE);
                if (linkView != null) {
                    linkView.setVisibility(GONE);
                }
                View inviteView = findViewById(R.id.ic_pcshow_bottom_menu_invite);
                inviteView.setVisibility(VISIBLE);
                inviteView.setOnClickListener(this);
            }
        } else {
            //用户身份
            if (dataManager.isPrivateRoom()) {
                if (!dataManager.isLandscape()) {
                    inflate(getContext(), R.layout.layout_private_bottom_show_menu, this);
                } else {
                    inflate(getContext(), R.layout.layout_landscape_private_user_bottom_menu, this);
                }

                mTvBalance = (TextView) findViewById(R.id.tv_balance);
                // Only private-room viewers listen for coin and voice changes, and only public
                // viewers listen for pk; the anchor registers none.
                dataManager.addListener("coin", this);
                dataManager.addListener("voice", this);

                String newAuserId = UserPrefs.getUserId();
                // Without a stored user id the balance shows 0 instead of the stored coin count.
                setBalanceText(TextUtils.isEmpty(newAuserId) ? 0 : UserPrefs.getCoin());
                findViewById(R.id.tv_charge).setOnClickListener(this);
            } else {
                if (!dataManager.isLandscape()) {
                    inflate(getContext(), R.layout.layout_bottom_show_menu, this);
                    ImageView iconView = (ImageView) findViewById(R.id.iv_show_bottom_menu_record);
                    // The record button is hidden below API 21 (LOLLIPOP). Only the portrait
                    // public layout has this button.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        iconView.setVisibility(GONE);
                    } else {
                        iconView.setOnClickListener(this);
                    }
                } else {
                    inflate(getContext(), R.layout.layout_landscape_user_bottom_menu, this);
                }

                // IM : PK通知
                dataManager.addListener("pk", this);

                //分享、礼物等公用菜单
                findViewById(R.id.iv_pcshow_bottom_menu_share).setOnClickListener(this);

                mGiftImageView = (ImageView) findViewById(R.id.iv_pcshow_bottom_menu_gift);
                mGiftImageView.setImageResource(GiftConfig.getInstance().bottomGiftIcon);

                if (AppConfig2.giftAnimEnabled) {
                    // The cast requires the configured gift icon to be an animation drawable
                    // whenever gift animation is enabled.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) mGiftImageView.getDrawable();
                    // The drawable is read again at run time because updateGiftIconPK can swap the
                    // image.
                    mStopRunnable = new Runnable() {
                        @Override
                        public void run() {
                            ((AnimationDrawable) mGiftImageView.getDrawable()).stop();
                        }
                    };
                    mIntervalRunnable = new Runnable() {
                        @Override
                        public void run() {
                            ((AnimationDrawable) mGiftImageView.getDrawable()).start();
                            // Each cycle starts the animation and stops it 180 × 20 = 3600 ms
                            // later. The cycle repeats every 20 × 1000 = 20,000 ms, so the icon
                            // animates for 3.6 s out of every 20 s.
                            mGiftImageView.postOnAnimationDelayed(mStopRunnable, 180l * 20);
                            mGiftImageView.postOnAnimationDelayed(this, 20 * 1000l);
                        }
                    };
                    mGiftImageView.postOnAnimation(mIntervalRunnable);
                }

                mGiftImageView.setOnClickListener(this);
            }
        }
        // freshMaikPoint returns early for the anchor, landscape and private rooms, so only the
        // portrait public viewer layout needs this marker.
        moreMenuPoint = findViewById(R.id.tv_show_more_mark);
        freshMaikPoint();
        View viewMore = findViewById(R.id.iv_pcshow_bottom_menu_more);
        // Every layout must have the more button, since it is used unconditionally. It is hidden
        // in any private room.
        if (getLiveDataManager().isPrivateRoom()) {
            viewMore.setVisibility(GONE);
        } else {
            viewMore.setOnClickListener(this);
        }

        //文字消息输入按钮
        mSoftKeyboardImageView = (IndicateImageView) findViewById(R.id.iv_pcshow_bottom_menu_msg);
        mSoftKeyboardImageView.setOnClickListener(this);
        View viewInputMsg = findViewById(R.id.rl_pcshow_bottom_menu_msg);
        // The wider message area is optional. When it is present, both it and the icon open chat
        // input.
        if (viewInputMsg != null) {
            viewInputMsg.setOnClickListener(this);
        }
    }

    /**
     * Has an effect only in the private-room viewer layouts, because mTvBalance is set only there.
     */
    public void setBalanceText(long balance) {
        if (mTvBalance != null) {
            mTvBalance.setText(mContext.getString(R.string.rest_gift_coins, balance));
        }
    }

    public void setNewsIndicate(boolean visible) {
        // The view is redrawn only when setIndicating reports that the state changed.
        if (mSoftKeyboardImageView != null && mSoftKeyboardImageView.setIndicating(visible)) {
            mSoftKeyboardImageView.invalidate();
        }
    }

    /**
     * 是否有新留言
     **/
    public boolean isIndicate() {
        return mSoftKeyboardImageView != null ? mSoftKeyboardImageView.isIndicating() : false;
    }


    /**
     * 显示抢红包入口
     */
    public void showPirateRedPacketEntrance() {
        // The lookup is cached once found. If the layout lacks the view, the call does nothing.
        if (mPirateRedPacketView == null)
            mPirateRedPacketView = (LivePirateRobView) findViewById(R.id.pirate_red_packet_view);
        if (mPirateRedPacketView != null) {
            mPirateRedPacketView.checkPirateShip();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleanup on detach. Nulling the runnables keeps updateGiftIconPK from restarting the
        // loop. mGiftImageView is non-null whenever a runnable is, since both are set in the same
        // branch.
        if (mGuideWindow != null) {
            mGuideWindow.dismissGuide();
        }
        if (mStopRunnable != null) {
            mGiftImageView.removeCallbacks(mStopRunnable);
            mStopRunnable = null;
        }
        if (mIntervalRunnable != null) {
            mGiftImageView.removeCallbacks(mIntervalRunnable);
            mIntervalRunnable = null;
        }
        getLiveDataManager().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Most buttons only dispatch a named global event; the panels themselves are opened by
        // whatever handles those events.
        switch (view.getId()) {
            case R.id.iv_pcshow_bottom_menu_more:
                EventCenter.getInstance().dispatchGlobal("show_more_panel");
                break;
            case R.id.rl_pcshow_bottom_menu_msg:
            case R.id.iv_pcshow_bottom_menu_msg:
                EventCenter.getInstance().dispatchGlobal("show_chat_input");
                break;
            case R.id.tv_charge:
                RechargeActivity.startRecharge(getContext(), "room|pay", 0);
                break;
            case R.id.iv_pcshow_bottom_menu_share:
                EventCenter.getInstance().dispatchGlobal("show_share_panel");
                break;
            case R.id.iv_pcshow_bottom_menu_set:
                LiveStatisticManager.getInstance().reportSet();
                showPublishSettingDialog();
                break;
            case R.id.ic_pcshow_bottom_menu_invite:
                if (mPublishInviteDialog == null) {
                    mPublishInviteDialog = new LiveShowPublishInviteDialog(mContext);
                }
                mPublishInviteDialog.show();
                break;
            case R.id.rl_show_bottom_menu_link:
                LiveStatisticManager.getInstance().reportEvent("room|micbtn");
                EventCenter.getInstance().dispatchGlobal("show_link_video");
                break;
            case R.id.iv_show_bottom_menu_record:
                EventCenter.getInstance().dispatchGlobal("show_record_panel");
                break;
            case R.id.iv_pcshow_bottom_menu_gift:
                // A gift click is counted as a PK gift click only while PK status is 1 and the
                // room is live.
                if (getLiveDataManager().getPkStatus() == 1 && getLiveDataManager().isLive()) {
                    LiveStatisticManager.getInstance().reportCount(111019, 111);
                }
                EventCenter.getInstance().dispatchGlobal("show_gift_panel");
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void showPublishSettingDialog() {
        if (mPublishSettingDialog == null) {
            mPublishSettingDialog = new LiveShowPublishSettingDialog(mContext);
        }
        mPublishSettingDialog.show();
    }

    private void showTestGameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("选择游戏");
        builder.setPositiveButton("飞机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QFWebViewConfig config = new QFWebViewConfig();
                config.showHeader = false;
                // the config's height is the web dialog's gravity, its width the size on that side
                config.height = Gravity.BOTTOM;
                config.width = DensityUtil.getInstance(getContext()).getScreenHeight() * 5 / 8;
                QFWebViewActivity.openUrlWithConfig(getContext(), "http://pre.games.example/plane/", config);
                builder.create().dismiss();
            }
        });
        builder.setNegativeButton("赛车", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QFWebViewConfig config = new QFWebViewConfig();
                config.showHeader = false;
                // the config's height is the web dialog's gravity, its width the size on that side
                config.height = Gravity.BOTTOM;
                config.width = DensityUtil.getInstance(getContext()).getScreenHeight() * 5 / 8;
                QFWebViewActivity.openUrlWithConfig(getContext(), "http://pre.games.example/race/", config);
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    /**
     * The setting dialog is checked first and at most one dialog is closed per press. False means
     * neither was showing, so the caller should handle back itself.
     */
    public boolean onBackPressed() {
        boolean consume = false;
        if (mPublishSettingDialog != null && mPublishSettingDialog.isShowing()) {
            mPublishSettingDialog.dismiss();
            consume = true;
        } else if (mPublishInviteDialog != null && mPublishInviteDialog.isShowing()) {
            mPublishInviteDialog.dismiss();
            consume = true;
        }
        return consume;
    }

    public void freshMaikPoint() {
        LiveDataManager dataManager = getLiveDataManager();
        // The anchor, landscape and private-room layouts never update the marker.
        if (dataManager.isAnchorSelf() || dataManager.isLandscape() || dataManager.isPrivateRoom()) {
            return;
        }
        // The marker shows if there is any unread notice or any unread message.
        boolean visible = ChatUtils.hasUnreadNotice() || ChatUtils.hasUnreadMessage();
        moreMenuPoint.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onDataChange(String property, Object value) {
        if (property.equals("coin")) {
            // The coin value is cast to Long, so senders must post a boxed Long; an Integer throws
            // ClassCastException.
            setBalanceText((Long) value);
        } else if (property.equals("voice") && mIvVoice != null) {
            // No menu layout holds a voice button, so mIvVoice stays null and the change is not shown.
            boolean enable = SwitchConfig.voiceChatMore && !getLiveDataManager().getVoiceInfo().isClose();
            mIvVoice.setImageResource(enable ? R.drawable.ic_pcshow_bottom_menu_voice_on : R.drawable.ic_pcshow_bottom_menu_voice_off);
            mIvVoice.setEnabled(enable);
        } else if (property.equals("pk")) {
            // The pk value must be a boxed Integer. Status 1 while live switches to the PK gift
            // icon; anything else restores the normal icon.
            boolean pkStart = ((int) value == 1) && getLiveDataManager().isLive();
            updateGiftIconPK(pkStart);
        }
    }

    /**
     * This runs only for public viewers, who are the only ones registered for pk, so
     * mGiftImageView is set by then. PK mode cancels the pending runnables but keeps them, so
     * ending PK can restart the loop.
     */
    private void updateGiftIconPK(boolean pk) {
        if (pk) {
            mGiftImageView.setImageResource(R.drawable.ic_pk_gift_bottom);
            if (mIntervalRunnable != null) {
                mGiftImageView.removeCallbacks(mIntervalRunnable);
            }
            if (mStopRunnable != null) {
                mGiftImageView.removeCallbacks(mStopRunnable);
            }
        } else {
            mGiftImageView.setImageResource(GiftConfig.getInstance().bottomGiftIcon);
            if (mIntervalRunnable != null) {
                mGiftImageView.removeCallbacks(mIntervalRunnable);
                if (mStopRunnable != null) {
                    mGiftImageView.removeCallbacks(mStopRunnable);
                }
                // Pending callbacks are removed before reposting so only one animation loop runs.
                // Two loops would interleave their start and stop calls.
                mGiftImageView.postOnAnimation(mIntervalRunnable);
            }
        }
    }
}
