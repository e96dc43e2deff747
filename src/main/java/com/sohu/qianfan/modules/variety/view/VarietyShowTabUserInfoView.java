/*
 * Shows the user card on a variety-game tab: a login prompt when signed out, or the user's bonus,
 * name, avatar and card count, plus wish status and a countdown for game type 2. The host sets the
 * game type and id, calls applyGameType to choose the layout and labels, then calls refresh, which
 * fetches user info and, for type 2, wish info. Both responses go into showData, which fills the
 * views for the current game type. While attached, the view listens on the event bus and refetches
 * on one tab-switch event type; detaching unregisters it and cancels the countdown. Clicks lead to
 * login, withdrawal, invite sharing, invite-code entry, wishing or a card page.
 */
package com.sohu.qianfan.modules.variety.view;

import app.stat.StatReporter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.util.UserPrefs;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import com.sohu.qianfan.base.view.shadow.ShadowProperty;
import com.sohu.qianfan.base.view.shadow.ShadowDrawable;
import com.sohu.qianfan.live.module.varietyshow.VarietyShowListener;
import com.sohu.qianfan.modules.variety.bean.VarietyTabUserInfoBean;
import com.sohu.qianfan.modules.variety.bean.VarietyTabWishInfoBean;
import com.sohu.qianfan.modules.variety.dialog.VarietyInviteCodeDialog;
import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfan.ui.activity.MoneyWithdrawActivity;
import com.sohu.qianfan.utils.MoneyUtils;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import app.util2.DensityUtil;
import app.util2.UrlRouter;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyGainCardDialog;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import event.TabSwitchEvent;
import com.sohu.qianfansdk.cashout.CashoutManager;
import com.sohu.qianfansdk.idiom.IdiomGameManager;
import image.ImageLoader;
import com.sohu.qianfansdk.lucky.LuckyManager;
import request.DataRequest;
import com.sohu.qianfansdk.words.SdkManager;
import state.CountDownHelper;
import variety.StateEvent;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息及一些按钮的显示
 */

@NBSInstrumented
public class VarietyShowTabUserInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * Child views are looked up in onFinishInflate and stay null until then, so applyGameType,
     * refresh and showData must only run after the layout has been inflated.
     */
    private TextView moneyText, liveCardText, nameText, cardNameText;
    private ImageView avatarView;
    private Button reliveButton;
    private View inviteView;
    private Button wishButton;
    private TextView wishTimeText;
    private TextView wishCheckText;
    private ViewGroup userLayout, noLoginLayout;

    /**
     * The default of -1 matches no case in showData or openInviteShare, so no card count is shown
     * and invite sharing does nothing until setGameType is called. applyGameType uses its own
     * argument, not this field, so the layout and the data logic can disagree if they are given
     * different types.
     */
    private int gameType = -1;
    /**
     * Sent with the wish-info request and the share parameters; it stays null if setGameId is
     * never called.
     */
    private String gameId;

    /**
     * Holds the last wish response that had a game detail. notifyLuckySdk and the wish button read
     * it; while it is null, the wish button does nothing.
     */
    private VarietyTabWishInfoBean wishInfo;

    /**
     * Read only when wish data arrives in showData, so changing it later has no effect until the
     * next wish response.
     */
    private boolean userVisible = false;

    /**
     * One helper is reused for every wish countdown; each showData call sets a new tick listener
     * on it, and onDetachedFromWindow cancels it.
     */
    private CountDownHelper countDownTimer = new CountDownHelper();

    /**
     * Each constructor calls the empty init. Child views are bound only in onFinishInflate, which
     * Android calls after XML inflation, so a view built in code with these constructors keeps
     * null child fields.
     */
    public VarietyShowTabUserInfoView(Context context) {
        super(context);
        init();
    }

    public VarietyShowTabUserInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VarietyShowTabUserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VarietyShowTabUserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Undoes the registration made in onAttachedToWindow and stops the countdown so ticks no
     * longer write to a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Controls whether showData forwards wish and card data to the lucky SDK.
     */
    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachToRoot is true, so the layout's children are added straight under this
        // LinearLayout; every findViewById below depends on those ids existing in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_variety_tab_userinfo, this, true);

        moneyText = (TextView) findViewById(R.id.variety_tab_info_tv_money);
        moneyText.setOnClickListener(this);
        liveCardText = (TextView) findViewById(R.id.variety_tab_info_tv_live_card);

        nameText = (TextView) findViewById(R.id.variety_tab_info_tv_name);

        avatarView = (ImageView) findViewById(R.id.variety_tab_info_iv_avatar);

        cardNameText = (TextView) findViewById(R.id.variety_tab_info_tv_card_name);

        findViewById(R.id.variety_tab_info_ll_card).setOnClickListener(this);

        noLoginLayout = (ViewGroup) findViewById(R.id.variety_tab_info_no_login_ll);
        findViewById(R.id.variety_tab_info_no_login_btn).setOnClickListener(this);
        userLayout = (ViewGroup) findViewById(R.id.variety_tab_info_ll_user);
        findViewById(R.id.variety_tab_info_ll_name).setOnClickListener(this);

        reliveButton = (Button) findViewById(R.id.variety_tab_info_btn_relive);
        reliveButton.setOnClickListener(this);
        inviteView = findViewById(R.id.variety_tab_info_tv_invite);
        inviteView.setOnClickListener(this);

        wishTimeText = (TextView) findViewById(R.id.variety_tab_info_tv_wish_time);
        wishCheckText = (TextView) findViewById(R.id.variety_tab_info_tv_wish_check);
        wishButton = (Button) findViewById(R.id.variety_tab_info_btn_wish);
        wishButton.setOnClickListener(this);

        // One shadow description, black at alpha 0x22 with a 0.5dp vertical offset and a 5dp
        // radius, is shared by both backgrounds below.
        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(0x22000000)
                .setShadowDy(DensityUtil.dp2px(getContext(), 0.5f))
                .setShadowRadius(DensityUtil.dp2px(getContext(), 5f))
                .setShadowSide(4369);
        // Each layout gets its own drawable with a white fill and two 10dp values, because one
        // Drawable instance can only have one view as its callback.
        ShadowDrawable userDrawable = new ShadowDrawable(shadowProperty, 0xffffffff,
                DensityUtil.dp2px(getContext(), 10f), DensityUtil.dp2px(getContext(), 10f));
        ShadowDrawable noLoginDrawable = new ShadowDrawable(shadowProperty, 0xffffffff,
                DensityUtil.dp2px(getContext(), 10f), DensityUtil.dp2px(getContext(), 10f));

        ViewCompat.setBackground(noLoginLayout, noLoginDrawable);
        // Both card layouts are drawn in software layers to go with their shadow backgrounds; keep
        // these calls next to the setBackground calls.
        ViewCompat.setLayerType(noLoginLayout, View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(userLayout, userDrawable);
        ViewCompat.setLayerType(userLayout, View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 根据游戏类型，调整userInfoView的布局
     */
    public void applyGameType(int gameType) {
        // The wish row may be missing from the layout, hence the null checks before changing its
        // visibility.
        View wishRl = findViewById(R.id.variety_tab_info_rl_wish);
        // Type 2 shows the wish row and uses lucky-card labels; types 1, 3 and 6 hide it and use
        // revive-card labels. Any other type hides the whole view and returns before the final
        // VISIBLE, e.g. applyGameType(4) leaves the view GONE.
        switch (gameType) {
            case 2:
                if (wishRl != null) {
                    wishRl.setVisibility(View.VISIBLE);
                }
                cardNameText.setText(R.string.variety_tab_info_card_lucky);
                reliveButton.setText("邀请好友得幸运卡");
                break;
            case 1:
            case 3:
            case 6:
                if (wishRl != null) {
                    wishRl.setVisibility(View.GONE);
                }
                cardNameText.setText(R.string.variety_tab_info_card_live);
                reliveButton.setText("邀请好友得复活卡");
                break;
            default:
                setVisibility(View.GONE);
                return;
        }
        setVisibility(View.VISIBLE);
    }

    public void refresh() {
        // Only a logged-in user triggers a fetch; when signed out, any earlier data simply stays
        // in the hidden user layout.
        if (UserPrefs.isLoggedIn()) {
            noLoginLayout.setVisibility(GONE);
            userLayout.setVisibility(VISIBLE);
            getNetData();
        } else {
            noLoginLayout.setVisibility(VISIBLE);
            userLayout.setVisibility(GONE);
        }
    }

    /**
     * Starts two independent requests whose answers can arrive in either order. Each passes only
     * its own bean to showData with the other one null, so showData must handle either argument
     * being null.
     */
    private void getNetData() {
        DataRequest.getUserInfo(new ResponseCallback<VarietyTabUserInfoBean>() {

            @Override
            public void onSuccess(@NonNull VarietyTabUserInfoBean result) throws Exception {
                // Login is checked again because the user may sign out while the request is in
                // flight.
                if (UserPrefs.isLoggedIn()) {
                    showData(result, null);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // A failed user-info request shows a bonus of 0.00 and leaves the other fields as
                // they were.
                showBonus(0);
            }

        });
        // Wish data exists only for type 2 and is requested for the current gameId.
        if (gameType == 2) {
            DataRequest.getWishInfo(gameId, new ResponseCallback<VarietyTabWishInfoBean>() {
                @Override
                public void onSuccess(@NonNull VarietyTabWishInfoBean result) throws Exception {
                    showData(null, result);
                }

                @Override
                public void onResponse(@NonNull Response response) throws Exception {
                    super.onResponse(response);
                    liveCardText.setText("0");
                    wishTimeText.setVisibility(View.GONE);
                    setWishText(-100);
                }
            });
        }

    }

    /**
     * @param userInfoBean 用户信息，含复活卡数量、是否使用邀请码
     * @param wishInfoBean 许愿信息，含剩余幸运卡数量
     */
    private void showData(VarietyTabUserInfoBean userInfoBean, VarietyTabWishInfoBean wishInfoBean) {
        // The card count comes from whichever bean matches gameType. Type 2 adds the normal and
        // special counts from the wish bean (2 and 3 show "5"); types 1, 3 and 6 show the revive
        // count from the user bean. For type 2, the user-info response therefore updates only the
        // bonus, name and avatar.
        switch (gameType) {
            case 2:
                if (wishInfoBean != null) {
                    if (wishInfoBean.getSign() != null && wishInfoBean.getSign().getData() != null) {
                        int cardNum = wishInfoBean.getSign().getData().getNormalNum()
                                + wishInfoBean.getSign().getData().getSpecialNum();
                        liveCardText.setText(String.format("%d", cardNum));
                        // The invite entry is hidden once an inviter uid is present. For the other
                        // types it is hidden when isUseCode equals 1.
                        setCardLayoutSize(!TextUtils.isEmpty(wishInfoBean.getSign().getData().getInviteUid()));
                    }
                }
                break;
            case 1:
            case 3:
            case 6:
                if (userInfoBean != null) {
                    liveCardText.setText(String.format("%d", userInfoBean.getRelive()));
                    setCardLayoutSize(userInfoBean.getIsUseCode() == 1);
                }
                break;
        }
        // The user-info fields are applied whatever the game type.
        if (userInfoBean != null) {
            showBonus(userInfoBean.getBonus());
            nameText.setText(userInfoBean.getNickname());
            // 绘制头像
            ImageLoader.getInstance().placeholder(R.drawable.bg_f5f5f5).display(userInfoBean.getAvatar(), avatarView);
        }
        // The wish section runs only when a game detail is present, and only then is wishInfo
        // replaced.
        if (wishInfoBean != null && wishInfoBean.getGameDetail() != null) {
            wishInfo = wishInfoBean;

            // 通知sdk 幸运卡数量等信息
            if (userVisible) {
                notifyLuckySdk();
            }

            // A wish phase counts only if it belongs to the same game as the game detail;
            // otherwise the status shows as not wished (-100).
            boolean isNotSame = wishInfo.getWishPhaseVo() == null || wishInfo.getWishPhaseVo().getGameId() != wishInfo.getGameDetail().getGameId();
            if (isNotSame) {
                setWishText(-100);// 未设置
            } else {
                setWishText(wishInfoBean.getWishPhaseVo().getAuditStatus());// 审核状态
            }

            // A status of 2 or more shows the time row. With status exactly 2 and the server's
            // current time not past the end, it counts down the difference (currentTime 1000 and
            // end 61000 give start(60000)); otherwise it shows the wish-is-over text.
            if (wishInfo.getGameDetail().getOnlineStatus() >= 2) {
                wishTimeText.setVisibility(View.VISIBLE);
                long wishEndTime = wishInfoBean.getGameDetail().getWishEndTime();
                long now = wishInfoBean.getGameDetail().getCurrentTime();
                if (wishInfo.getGameDetail().getOnlineStatus() == 2 && now <= wishEndTime) {
                    // 设置倒计时时钟
                    if (wishTimeText.getCompoundDrawables()[0] == null) {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.variety_tab_ic_wish_time);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        wishTimeText.setCompoundDrawables(drawable, null, null, null);
                    }
                    countDownTimer.setTickListener(new CountDownHelper.TickListener() {
                        @Override
                        public void onTick(String msg) {
                            if (wishTimeText != null) {
                                wishTimeText.setText(msg);
                            }
                        }

                        @Override
                        public void onFinish() {
                            wishTimeText.setCompoundDrawables(null, null, null, null);
                            wishTimeText.setText(R.string.variety_tab_info_wish_is_over);
                        }
                    });
                    countDownTimer.start(wishEndTime - now);
                } else {
                    wishTimeText.setCompoundDrawables(null, null, null, null);
                    wishTimeText.setText(R.string.variety_tab_info_wish_is_over);
                }
            } else {
                wishTimeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiding the invite entry widens the button to px_420 instead of px_290, and the height is
     * px_90 in both cases. If the button has no layout params yet, plain ViewGroup.LayoutParams
     * are created.
     */
    private void setCardLayoutSize(boolean hideInviteView) {
        ViewGroup.LayoutParams layoutParams = reliveButton.getLayoutParams();
        int width;
        int height;
        if (hideInviteView) {
            width = getContext().getResources().getDimensionPixelOffset(R.dimen.px_420);
            height = getContext().getResources().getDimensionPixelOffset(R.dimen.px_90);
            inviteView.setVisibility(GONE);
        } else {
            width = getContext().getResources().getDimensionPixelOffset(R.dimen.px_290);
            height = getContext().getResources().getDimensionPixelOffset(R.dimen.px_90);
            inviteView.setVisibility(VISIBLE);
        }
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        reliveButton.setLayoutParams(layoutParams);
    }

    /**
     * 通知sdk
     */
    private void notifyLuckySdk() {
        // Nothing is sent while signed out or before a wish response with a game detail has been
        // stored.
        if (!UserPrefs.isLoggedIn() || wishInfo == null || wishInfo.getGameDetail() == null) {
            return;
        }
        if (wishInfo.getSign() != null && wishInfo.getSign().getStatus() == 200) {
            // Only the special count is sent here, unlike the on-screen count, which adds normal
            // and special, and it is sent only when the sign status is 200.
            int cardNum = wishInfo.getSign().getData().getSpecialNum();
            // 幸运卡数量
            getQianFanLuckySDK().notifyCardCount(getContext(), cardNum);
        }

        // Wish status is sent for any online status above 0, with audit status 0 when the wish
        // phase is missing or belongs to another game, while the on-screen text uses -100 for the
        // same case.
        if (wishInfo.getGameDetail().getOnlineStatus() > 0) {
            boolean isNotSame = wishInfo.getWishPhaseVo() == null || wishInfo.getWishPhaseVo().getGameId() != wishInfo.getGameDetail().getGameId();
            int auditStatus = 0;
            if (!isNotSame) {
                auditStatus = wishInfo.getWishPhaseVo().getAuditStatus();
            }
            getQianFanLuckySDK().notifyWishStatus(getContext(),
                    wishInfo.getGameDetail().getGameId(), auditStatus,
                    wishInfo.getGameDetail().getCurrentTime(),
                    wishInfo.getGameDetail().getWishEndTime());
        }
    }

    /**
     * Returns the LuckyManager singleton and initialises it again whenever its activity or
     * callback is missing. The view's context must be a FragmentActivity for that cast to succeed.
     */
    private LuckyManager getQianFanLuckySDK(){
        LuckyManager luckySdk = LuckyManager.getInstance();
        // 防止出现没有实例的情况
        if (luckySdk.getActivity() == null || luckySdk.getCallback() == null) {
            VarietyShowListener varietyShowCallback = new VarietyShowListener();
            // One VarietyShowListener instance is passed as both listener arguments.
            luckySdk.init("", (FragmentActivity) getContext(), -1, varietyShowCallback, varietyShowCallback);
        }
        return luckySdk;
    }

    /**
     * Maps audit codes to text, colour and an optional right-hand icon: -100 not wished, -2
     * rejected, -1 in review, 1 approved. Any other value leaves the previous text in place.
     */
    private void setWishText(int audit) {
        switch (audit) {
            case -100:
                wishCheckText.setText("未许愿");
                wishCheckText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_666666));
                wishCheckText.setCompoundDrawables(null, null, null, null);
                break;
            case -2:
                wishCheckText.setText("审核不通过");
                wishCheckText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_ff9000));
                Drawable drawable2 = ContextCompat.getDrawable(getContext(), R.drawable.variety_tab_ic_wish_check_no);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                wishCheckText.setCompoundDrawables(null, null, drawable2, null);
                break;
            case -1:
                wishCheckText.setText("审核中");
                wishCheckText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_ff9000));
                wishCheckText.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                wishCheckText.setText("审核通过");
                wishCheckText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_666666));
                Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.variety_tab_ic_wish_check_pass);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                wishCheckText.setCompoundDrawables(null, null, drawable1, null);
                break;
        }
    }

    /**
     * Converts the raw value with MoneyUtils.toAmount and formats it with two decimals; amounts of
     * 10000 or more are divided by 10000 and shown with 万, e.g. 12345.6 becomes "1.23万" and 88.5
     * becomes "88.50".
     */
    private void showBonus(int incCent) {
        float amount = MoneyUtils.toAmount(incCent);
        DecimalFormat df = new DecimalFormat("0.00");
        String amountStr;
        if (amount >= 10000) {
            amountStr = df.format(amount / 10000) + "万";
        } else {
            amountStr = "" + df.format(amount);
        }
        moneyText.setText(amountStr);
    }


    /**
     * Every case ends with break rather than return, so the trace exit call at the end always
     * pairs with the entry call. The name area and the money text both open the withdrawal screen.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.variety_tab_info_no_login_btn:
                PassportLoginActivity.launch(getContext(), null);
                break;
            case R.id.variety_tab_info_ll_name:
            case R.id.variety_tab_info_tv_money:
                StatReporter.report(100060, 100, "");
                MoneyWithdrawActivity.start(getContext());
                break;
            case R.id.variety_tab_info_btn_relive:
                StatReporter.report(100059, 100, "");
                // The context must be an Activity. A share counts in the report only when its
                // result code is 200, and the report carries the share channel.
                openInviteShare((Activity) getContext(), gameType, gameId, new ShareResultCallback() {
                    @Override
                    public void onShareResult(int shareChannel, int shareType,int result, String msg) {
                        if (result==200) {
                            StatReporter.report(100061, 100, shareChannel + "");
                        }
                    }
                });
                break;
            case R.id.variety_tab_info_tv_invite:
                StatReporter.report(100062, 100, "");
                // Type 2 uses the lucky SDK's invite dialog and posts a StateEvent on success;
                // other types open the app's own invite-code dialog, which requires an
                // AppCompatActivity context.
                if (gameType == 2) {
                    // 调用幸运SDK的邀请码填写
                    LuckyManager.getInstance().showInviteDialog(getContext(), new LuckyGainCardDialog.InviteListener() {
                        @Override
                        public void inviteSuccess() {
                            EventBus.getDefault().post(new StateEvent(6, null));
                        }

                        @Override
                        public void inviteFailed() {

                        }
                    });
                } else {
                    VarietyInviteCodeDialog.show((AppCompatActivity) getContext());
                }
                break;
            case R.id.variety_tab_info_btn_wish:
                StatReporter.report(100067, 100, "");
                // Without stored wish data the click is only reported. Below online status 2 a
                // toast says wishing is not open; otherwise the SDK opens the wish page for that
                // game.
                if (wishInfo == null || wishInfo.getGameDetail() == null) {
                    break;
                }
                if (wishInfo.getGameDetail().getOnlineStatus() < 2) {
                    ToastUtil.show("许愿未开放");
                } else {
                    getQianFanLuckySDK().openWish(getContext(), wishInfo.getGameDetail().getGameId(), null);
                }
                break;
            case R.id.variety_tab_info_ll_card:
                String url = null;
                // Only type 2 gets a page to open and a report; other types do nothing on this
                // click.
                if (gameType == 2) {
                    url = "https://h5.example/feh5/vu/special/lucky_addtion.html#/";
                    StatReporter.report(100068, 100, "");
                }
                if (!TextUtils.isEmpty(url)) {
                    UrlRouter.openUrl(getContext(), url);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * Sends signed-out users to login first. The share parameters come from the SDK manager that
     * matches the game type; for any other type there are no parameters and no dialog. Parameters
     * must be set before loadShareInfo is called.
     */
    private static void openInviteShare(final Activity activity, int gameType, String gameId, final ShareResultCallback callback) {
        if (!UserPrefs.isLoggedIn()) {
            PassportLoginActivity.launch(activity, null);
            return;
        }
        InviteShareDialog.ShareParams shareParams = null;
        switch (gameType) {
            case 1:
                shareParams = CashoutManager.createShareParams(gameId, UserPrefs.getUserId(), new VarietyShowListener());
                break;
            case 2:
                shareParams = LuckyManager.createShareParams(gameId, UserPrefs.getUserId(), new VarietyShowListener());
                break;
            case 3:
                shareParams = IdiomGameManager.createShareParams(gameId, UserPrefs.getUserId(), new VarietyShowListener());
                break;
            case 6:
                shareParams = SdkManager.createShareParams(gameId, UserPrefs.getUserId(), new VarietyShowListener());
                break;
            default:
                break;
        }
        if (shareParams == null) {
            return;
        }
        InviteShareDialog dialog = new InviteShareDialog(activity, new InviteShareDialog.ShareListener() {

            // One share helper is created lazily for each dialog and reused for later shares in
            // that dialog.
            QFShareUtil qfShareUtil;
            QFShareUtil.ShareConfig shareConfig;
            ShareMessage currentMessage;

            @Override
            public void onShare(final ShareMessage message) {
                currentMessage = message;
                if (qfShareUtil == null) {
                    shareConfig = new QFShareUtil.ShareConfig();
                    qfShareUtil = new QFShareUtil(activity, shareConfig);
                    // The result callback reads currentMessage when the result arrives, so it
                    // reports the channel of the most recent share, or -1 if none was recorded.
                    qfShareUtil.setShareListener(new QFShareUtil.ShareCallback() {
                        @Override
                        public void onShare(int shareType, int result, String msg) {
                            if (callback != null) {
                                if (currentMessage != null) {
                                    callback.onShareResult(currentMessage.shareChannel, shareType,result, msg);
                                } else {
                                    callback.onShareResult(-1, shareType,result, msg);
                                }
                            }
                        }
                    });
                }
                // The same config object given to the helper's constructor is updated in place for
                // each message before sharing.
                shareConfig.shareTitle = message.shareTitle;
                shareConfig.shareUrl = message.shareUrl;
                shareConfig.shareDes = message.shareDes;
                shareConfig.imageUrl = message.imageUrl;
                shareConfig.isShareImage = message.isShareImage;
                shareConfig.fromTag = message.fromTag;
                shareConfig.other = message.other;

                // Channels 1 to 4 each pick a share method; any other channel does nothing.
                switch (message.shareChannel) {
                    case 1:
                        qfShareUtil.shareImageToWeChat();
                        break;
                    case 2:
                        qfShareUtil.shareImageToMoments();
                        break;
                    case 3:
                        qfShareUtil.shareToSohuNewsAlt();
                        break;
                    case 4:
                        qfShareUtil.shareToMiniProgram();
                        break;
                    default:
                }
            }
        });
        dialog.setShareParams(shareParams);
        dialog.loadShareInfo();
    }

    
    /**
     * Runs on the main thread. Only event type 1 << 12 triggers a refetch, and it is not gated on
     * login here. The user-info callback checks login again, but the wish request does not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabSwitchEvent event) {
        switch (event.getType()) {
            case 1 << 12:
                // 收到该事件时重新拉取信息
                getNetData();
                break;
        }
    }

    private void init() {
    }

    /**
     * shareChannel is -1 when the share dialog had not recorded a message.
     */
    public interface ShareResultCallback {
        void onShareResult(int shareChannel, int shareType,int result, String msg);
    }

}
