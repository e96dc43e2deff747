/*
 * Shows the logged-in user's avatar, nickname and coin balance, and lets the user pick a payment
 * channel. The chosen channel goes to OrderActivity.startOrder together with the amount,
 * statistics key, room id and game id that onCreate read from the launching Intent. The static
 * entry points launch, launchIfLoggedIn and showRechargeDialog build that Intent and report a
 * statistics event. User info is drawn first from the UserPrefs cache, then replaced by a
 * LiveApi.getUserInfo response that is saved back to UserPrefs. A phone-binding hint row shows
 * only while no mobile number is stored, and it hides after BindPhoneActivity returns data.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.qianfan.R;
import app.runtime.AppIdHelper;
import com.sohu.qianfan.base.BaseActivity;
import app.runtime.StatsParams;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.live.controller.LiveDataManager;
import app.net.ResponseCallback;
import app.dialog.LoginDialog;
import com.sohu.qianfan.utils.LiveApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import app.stat.StatReporter;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import app.util.UserPrefs;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RechargeActivity";

    /**
     * Channel codes passed as the second argument of OrderActivity.startOrder; onClick maps one
     * payment button to each code.
     */
    public static final int PAY_ALIPAY = 99;
    public static final int PAY_WECHAT = 98;
    public static final int PAY_TENPAY = 97;
    public static final int PAY_UNIONPAY = 96;
    public static final int PAY_PAYPAL = 95;

    /**
     * Request code for BindPhoneActivity; onActivityResult matches it to hide the bind-phone hint.
     */
    public static final int REQUEST_BIND_PHONE = 39313;

    /**
     * When this is non-null, every method below first asks PatchProxy whether its numeric id is
     * supported. If so, it hands the call to PatchProxy and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private SvgImageView avatarImageView;
    private TextView nickNameView;
    private TextView coinView;
    private View hintView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayImageOptions;

    private String userId;
    /**
     * Package-private. loadUserInfo sets it from UserPrefs, the server response replaces it, and
     * refreshViews reads it, so it must be non-null before refreshViews runs.
     */
    UserInfoBean userInfo;
    private String statisticsKey;

    /**
     * Both default to empty strings when the Intent carries no room or game extra; launch adds
     * those extras only for the "room|pay" key.
     */
    private String roomId = "";
    private String gameId = "";

    /**
     * Amount from the "pay_money" extra, 0 when absent; every order started in onClick receives it
     * unchanged.
     */
    private long payMoney;

	/* *********************************************
     * Override methods                                                                                            
	 ***********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8268)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8268);
        } else {
            super.onCreate(savedInstanceState);
            setContentViewWithTitle(R.layout.activity_recharge, R.string.recharge);
            Intent intent = getIntent();
            if (getIntent() != null) {
                statisticsKey = intent.getStringExtra("STATISTICS_KEY");
                payMoney = intent.getLongExtra("pay_money", 0);
                // The room and game fields are overwritten only when the extras exist, so a launch
                // without them keeps both as empty strings.
                if (intent.getExtras().containsKey("pay_room_id")) {
                    roomId = getIntent().getStringExtra("pay_room_id");
                }
                if (intent.getExtras().containsKey("pay_game_id")) {
                    gameId = getIntent().getStringExtra("pay_game_id");
                }
            }
            // Order matters here. initViews finds the views, then initImageOptions builds the
            // display options before calling loadUserInfo, whose refreshViews needs both.
            // bindClickListeners needs the layout set above.
            initViews();
            initImageOptions();
            bindClickListeners();
        }
    }

	/* *********************************************
	 * Initial methods                                                                                             
	 ***********************************************/

    private void initViews() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8269)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8269);
            return;
        }
        avatarImageView = (SvgImageView) findViewById(R.id.ic_order_head_icon);
        nickNameView = (TextView) findViewById(R.id.tv_order_nick_name);
        coinView = (TextView) findViewById(R.id.tv_order_sum);
        hintView = findViewById(R.id.ll_recharge_hint);
        // The hint is visible only while UserPrefs has no stored mobile number.
        hintView.setVisibility(TextUtils.isEmpty(UserPrefs.loadMobile()) ? View.VISIBLE : View.GONE);
    }

    private void initImageOptions() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8270)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8270);
            return;
        }
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_error_default_header)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(false)
                .build();
        // Loading the user is chained here so it runs only after displayImageOptions exists.
        loadUserInfo();
    }

    private void loadUserInfo() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8271)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8271);
            return;
        }
        // Throws IllegalArgumentException when no user id or no cached UserInfoBean is stored, so
        // the screen needs a logged-in user with cached info. Otherwise it draws the cached data
        // at once and then asks the server for fresh data.
        userId = UserPrefs.getUserId();
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("you must login first !!!");
        }
        userInfo = UserPrefs.loadUserInfo();
        if (userInfo == null) {
            throw new IllegalArgumentException("UserInfo can not be null !!!");
        }
        refreshViews();
        requestUserInfo();
    }

    /**
     * Redraws avatar, nickname and coin from userInfo. A coin of zero or below is shown as "0":
     * for example -5 displays "0" and 120 displays "120".
     */
    void refreshViews() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8272)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8272);
            return;
        }
        imageLoader.displayImage(userInfo.getAvatar(), avatarImageView, displayImageOptions);
        nickNameView.setText(userInfo.getNickname());
        if (userInfo.getCoin() > 0) {
            coinView.setText(String.valueOf(userInfo.getCoin()));
        } else {
            coinView.setText("0");
        }
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8273)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8273);
            return;
        }
        super.onResume();
        // The coin is reread from UserPrefs on every resume, using the same zero-or-below rule as
        // refreshViews. The null checks skip the update when userInfo or coinView has not been
        // set.
        if (userInfo != null && coinView != null) {
            if (UserPrefs.getCoin() > 0) {
                coinView.setText(String.valueOf(UserPrefs.getCoin()));
            } else {
                coinView.setText("0");
            }
        }
    }

    private void requestUserInfo() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8274)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8274);
            return;
        }
        // Asynchronous: on success the response replaces userInfo, is persisted through
        // UserPrefs.saveUserInfo and redrawn on the views found in initViews.
        LiveApi.getUserInfo(new ResponseCallback<UserInfoBean>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(UserInfoBean response) throws Exception {
                updateUserInfo(response);
            }

            public void updateUserInfo(UserInfoBean bean) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 8265)) {
                    PatchProxy.accessDispatchVoid(new Object[]{bean}, this, changeQuickRedirect, false, 8265);
                } else {
                    userInfo = bean;
                    UserPrefs.saveUserInfo(mContext, userInfo);
                    refreshViews();
                }
            }

        });
    }

    private void bindClickListeners() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8275)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8275);
        } else {
            findViewById(R.id.ll_recharge_wechat_pay).setOnClickListener(this);
            findViewById(R.id.ib_recharge_alipay).setOnClickListener(this);
            findViewById(R.id.ib_recharge_tenpay).setOnClickListener(this);
            findViewById(R.id.ib_recharge_unionpay).setOnClickListener(this);
            // The PayPal button is hidden, so its click case runs only if the view is made visible
            // again.
            findViewById(R.id.ib_recharge_paypal).setVisibility(View.GONE);
            findViewById(R.id.ib_recharge_paypal).setOnClickListener(this);
            findViewById(R.id.tv_recharge_bind_phone).setOnClickListener(this);
        }
    }

    /**
     * A null statisticsKey becomes "home|pay". Only the "room|pay" key attaches the current room
     * and game ids from LiveDataManager; other keys report "qf" for both. Example: launch(ctx,
     * null, 600) starts the screen with key "home|pay", pay_money 600 and no room extras, and
     * reports roomId "qf", gameId "qf".
     */
    public static void launch(Context context, @Nullable String statisticsKey, long payMoney) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, statisticsKey, payMoney}, null, changeQuickRedirect, true, 8276)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, statisticsKey, payMoney}, null, changeQuickRedirect, true, 8276);
        } else {
            Intent intent = new Intent(context, RechargeActivity.class);
            statisticsKey = statisticsKey == null ? "home|pay" : statisticsKey;
            intent.putExtra("STATISTICS_KEY", statisticsKey);

            intent.putExtra("pay_money", payMoney);
            String roomId = "qf";
            String gameId = "qf";
            if (TextUtils.equals(statisticsKey, "room|pay")) {
                roomId = LiveDataManager.getInstance().getRoomId();
                gameId = LiveDataManager.getInstance().getCurrentGameId();
                intent.putExtra("pay_room_id", roomId);
                intent.putExtra("pay_game_id", gameId);
            }
            context.startActivity(intent);
            // The statistics event is sent after startActivity; empty room or game ids coming from
            // LiveDataManager are reported as "qf".
            StatReporter.reportStat(statisticsKey, StatsParams.getInstance().withParam("roomId", TextUtils.isEmpty(roomId) ? "qf" : roomId).withParam("gameId", TextUtils.isEmpty(gameId) ? "qf" : gameId));
        }
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8277)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 8277);
        } else {
            // Each payment button starts an order with its channel code and the fields read in
            // onCreate, with 0 as the last argument. WeChat and QQ wallet first check the client
            // app and show a toast instead of ordering when the check fails.
            switch (v.getId()) {
                case R.id.ib_recharge_alipay:
                    OrderActivity.startOrder(this, PAY_ALIPAY, statisticsKey, payMoney, roomId, gameId, 0);
                    break;
                case R.id.ll_recharge_wechat_pay:
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                    if (!wxapi.isWXAppInstalled()) {
                        ToastUtil.show("请先安装微信应用");
                    } else {
                        OrderActivity.startOrder(this, PAY_WECHAT, statisticsKey, payMoney, roomId, gameId, 0);
                    }
                    break;
                case R.id.ib_recharge_unionpay:
                    OrderActivity.startOrder(this, PAY_UNIONPAY, statisticsKey, payMoney, roomId, gameId, 0);
                    break;
                case R.id.ib_recharge_tenpay:
                    // QQ is checked twice, first that it is installed and then that it supports
                    // the "pay" API; each failure has its own toast.
                    IOpenApi qqApi = OpenApiFactory.getInstance(this, AppIdHelper.getAppId());
                    if (!qqApi.isMobileQQInstalled()) {
                        ToastUtil.show("请先安装QQ应用");
                    } else if (!qqApi.isMobileQQSupportApi("pay")) {
                        ToastUtil.show("当前QQ版本不支持QQ钱包支付");
                    } else {
                        OrderActivity.startOrder(this, PAY_TENPAY, statisticsKey, payMoney, roomId, gameId, 0);
                    }
                    break;
                case R.id.ib_recharge_paypal:
                    OrderActivity.startOrder(this, PAY_PAYPAL, statisticsKey, payMoney, roomId, gameId, 0);
                    break;
                case R.id.tv_recharge_bind_phone:
                    BindPhoneActivity.startForResult(this, REQUEST_BIND_PHONE);
                    break;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 8278)) {
            PatchProxy.accessDispatchVoid(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 8278);
        } else {
            super.onActivityResult(requestCode, resultCode, data);

            // A null result Intent leaves the hint visible; only a non-null result for
            // REQUEST_BIND_PHONE hides it, and resultCode is not checked.
            if (data == null) {
                return;
            }

            // 成功绑定手机，隐藏绑定hint
            if (requestCode == REQUEST_BIND_PHONE) {
                hintView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Guards launch: when UserPrefs reports no login, the user gets LoginDialog with the login
     * hint instead of the recharge screen.
     */
    public static void launchIfLoggedIn(Context context, String statisticsKey, long payMoney) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, statisticsKey, payMoney}, null, changeQuickRedirect, true, 8279)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, statisticsKey, payMoney}, null, changeQuickRedirect, true, 8279);
            return;
        }
        if (UserPrefs.isLoggedIn()) {
            RechargeActivity.launch(context, statisticsKey, payMoney);
        } else {
            LoginDialog.show(context, R.string.login_hints);
        }
    }

    /**
     * Asks for confirmation first. The negative button only dismisses, while the positive one
     * dismisses and then calls launch with the same statisticsKey and payMoney. title is passed to
     * ConfirmDialog as an int next to the button string ids.
     */
    public static void showRechargeDialog(final Context context, final String statisticsKey, final long payMoney, int title) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, statisticsKey, payMoney, title}, null, changeQuickRedirect, true, 8280)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, statisticsKey, payMoney, title}, null, changeQuickRedirect, true, 8280);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(context, title, R.string.back, R.string.immediate_recharge);
            dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onNegativeClick() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8266)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8266);
                    } else {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onPositiveClick() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8267)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 8267);
                    } else {
                        dialog.dismiss();
                        RechargeActivity.launch(context, statisticsKey, payMoney);
                    }
                }
            });
            dialog.show();
        }
    }

}
