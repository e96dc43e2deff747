/*
 * A recharge screen that shows the logged-in user's avatar, nickname and coin balance, and turns a
 * tap on a payment button into a call to OrderActivity.startOrder. onCreate reads the statistics
 * key, amount and optional room and game ids from the launching intent. It then finds the views,
 * shows cached user info, refreshes that info from the network and registers click listeners.
 * Views must be found before user info is shown, because showUserInfo writes into them. Static
 * helpers open the page directly, after a login check, or from a confirm dialog. A bind-phone hint
 * stays visible while no mobile number is stored.
 */
package com.sohu.qianfan.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import com.sohu.qianfan.ui.activity.OrderActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.utils.LiveApi;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import app.image.ConfigHolder;
import app.live2.RoomInfoManager;
import app.runtime.AppIdHelper;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.UserPrefs;

/**
 * 充值
 */
@NBSInstrumented
public class RechargeActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to BindPhoneActivity and matched again in onActivityResult to decide whether to hide
     * the bind-phone hint.
     */
    public static final int REQUEST_CODE_BIND_PHONE = 0x9991;

    private static final String TAG = "RechargeActivity";
    private String userId;
    /**
     * Stays empty unless the intent carries pay_room_id, which launch adds only for the "room|pay"
     * key; sent with every order.
     */
    private String roomId = "";
    /**
     * Same rule as roomId, but for the pay_game_id extra.
     */
    private String gameId = "";
    /**
     * Read from the "pay_money" extra with a default of 0, and forwarded unchanged to each order.
     */
    private long payMoney;
    private UserInfoBean userInfo;
    /**
     * Read from STATISTICS_KEY; it is null when the launching intent has no such extra.
     */
    private String statisticsKey;

    private TextView nickNameView;
    private ImageView headImage;
    private TextView sumView;
    private View rechargeHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_recharge, R.string.recharge);
        Intent intent = getIntent();
        if (getIntent() != null) {
            statisticsKey = intent.getStringExtra("STATISTICS_KEY");
            payMoney = intent.getLongExtra("pay_money", 0);
            // Each id is read only when its key is present, so a missing key keeps the "" default
            // instead of becoming null.
            if (intent.getExtras().containsKey("pay_room_id")) {
                roomId = getIntent().getStringExtra("pay_room_id");
            }
            if (intent.getExtras().containsKey("pay_game_id")) {
                gameId = getIntent().getStringExtra("pay_game_id");
            }
        }

        // Order matters: initData fills the views that initViews looks up, and listeners are
        // attached last.
        initViews();
        initData();
        setClickListeners();
    }

    private void initViews() {
        headImage = (ImageView) findViewById(R.id.ic_order_head_icon);
        nickNameView = (TextView) findViewById(R.id.tv_order_nick_name);
        sumView = (TextView) findViewById(R.id.tv_order_sum);
        rechargeHintView = findViewById(R.id.ll_recharge_hint);
        // The hint shows only when the stored mobile number is null or empty.
        rechargeHintView.setVisibility(TextUtils.isEmpty(UserPrefs.loadMobile()) ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        initUserInfo();
    }

    private void initUserInfo() {
        userId = UserPrefs.getUserId();
        // Precondition: with no user id or no cached UserInfoBean, onCreate throws and the screen
        // cannot open.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("you must login first !!!");
        }
        userInfo = UserPrefs.loadUserInfo();
        if (userInfo == null) {
            throw new IllegalArgumentException("UserInfo can not be null !!!");
        }

        // Cached values appear at once; fetchUserInfo replaces them once the network response
        // arrives.
        showUserInfo();
        fetchUserInfo();
    }

    private void showUserInfo() {
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(userInfo.getAvatar(), headImage);
        nickNameView.setText(userInfo.getNickname());
        // A balance of zero or less is shown as "0"; for example, -5 displays "0".
        if (userInfo.getCoin() > 0) {
            sumView.setText(String.valueOf(userInfo.getCoin()));
        } else {
            sumView.setText("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the balance from UserPrefs, not from userInfo, so a balance saved while the screen
        // was hidden shows on return; the guard skips this until onCreate has set both fields.
        if (userInfo != null && sumView != null) { //赋值再显示
            if (UserPrefs.getCoin() > 0) {
                sumView.setText(String.valueOf(UserPrefs.getCoin()));
            } else {
                sumView.setText("0");
            }
        }
    }

    /**
     * 获取充值余额
     */
    private void fetchUserInfo() {
        // On success the bean replaces userInfo, is saved through UserPrefs and shown again; no
        // failure handler is overridden, so the cached values stay on screen.
        LiveApi.getUserInfo(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) throws Exception {
                handleUserInfo((UserInfoBean) o);
            }

            public void handleUserInfo(UserInfoBean bean) {
                userInfo = bean;
                UserPrefs.saveUserInfo(mContext, userInfo);
                showUserInfo();
            }
        });
    }

    private void setClickListeners() {
        findViewById(R.id.ll_recharge_wechat_pay).setOnClickListener(this);
        findViewById(R.id.ib_recharge_alipay).setOnClickListener(this);
        findViewById(R.id.ib_recharge_tenpay).setOnClickListener(this);
        findViewById(R.id.ib_recharge_unionpay).setOnClickListener(this);
        // The PayPal button is hidden, but it still gets a listener.
        findViewById(R.id.ib_recharge_paypal).setVisibility(View.GONE);
        findViewById(R.id.ib_recharge_paypal).setOnClickListener(this);
        findViewById(R.id.tv_recharge_bind_phone).setOnClickListener(this);
    }

    /**
     * A null key becomes "home|pay". Only "room|pay" reads the room and game ids from
     * RoomInfoManager into extras. The stat is sent after the activity starts, with "qf" for any
     * empty id; for example, a home launch reports roomId=qf and gameId=qf.
     */
    public static void launch(Context context, @Nullable String key, long payMoney) {
        Intent intent = new Intent(context, RechargeActivity.class);
        if (key == null) {
            key = "home|pay";
        }
        intent.putExtra("STATISTICS_KEY", key);
        intent.putExtra("pay_money", payMoney);
        String roomId = "qf";
        String gameId = "qf";
        if (TextUtils.equals(key, "room|pay")) {
            roomId = RoomInfoManager.getInstance().getRoomId2();
            gameId = RoomInfoManager.getInstance().getGameId();
            intent.putExtra("pay_room_id", roomId);
            intent.putExtra("pay_game_id", gameId);
        }
        context.startActivity(intent);
        StatReporter.reportStat(key, StatsParams.getInstance().withParam("roomId", TextUtils.isEmpty(roomId) ? "qf" : roomId).withParam("gameId", TextUtils.isEmpty(gameId) ? "qf" : gameId));
    }

    /**
     * Logged-in users go to the recharge page; all others go to the passport login screen with a
     * null second argument.
     */
    public static void launchIfLoggedIn(Context context, String statisticsKey, long payMoney) {
        if (UserPrefs.isLoggedIn()) {
            RechargeActivity.openRecharge(context, statisticsKey, payMoney);
        } else {
            PassportLoginActivity.launch(context, null);
        }
    }

    public static void launchWithResId(Context context, String statisticsKey, long payMoney, int contentResId) {
        showRechargeDialog(context, statisticsKey, payMoney, context.getString(contentResId));
    }

    /**
     * Shows a dialog that offers to open the recharge page
     *
     * @param statisticsKey statistic key
     * @param payMoney      pay money
     * @param content       dialog content
     */
    public static void showRechargeDialog(Context context, String statisticsKey, long payMoney, String content) {
        // The left (back) button only dismisses the dialog; the right button dismisses it and then
        // opens recharge with the same key and amount.
        ConfirmDialog dialog = new ConfirmDialog(context, content, R.string.back, R.string.immediate_recharge);
        dialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClickListener() {
                dialog.dismiss();
            }

            @Override
            public void onRightClickListener() {
                dialog.dismiss();
                RechargeActivity.openRecharge(context, statisticsKey, payMoney);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each enter must be paired with one onClickEventExit, so each early return below calls
        // exit itself before it leaves.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Each payment case passes its KeyRecharge code together with the same key, amount,
            // room id, game id and a trailing 0.
            case R.id.ib_recharge_alipay:
                // 支付宝支付
                OrderActivity.startOrder(this, KeyRecharge.ALIPAY.getCode(), statisticsKey, payMoney,
                        roomId, gameId, 0);
                break;
            case R.id.ll_recharge_wechat_pay:
                // 微信支付
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                // Without WeChat installed, a toast is shown and no order starts.
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("请先安装微信应用");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                OrderActivity.startOrder(this, KeyRecharge.WECHATPAY.getCode(), statisticsKey, payMoney,
                        roomId, gameId, 0);
                break;
            case R.id.ib_recharge_unionpay:
                // 银联支付
                OrderActivity.startOrder(this, KeyRecharge.UNIONPAY.getCode(), statisticsKey, payMoney,
                        roomId, gameId, 0);
                break;
            case R.id.ib_recharge_tenpay:
                // QQ钱包支付
                IOpenApi qqApi = OpenApiFactory.getInstance(this, AppIdHelper.getAppId());
                if (!qqApi.isMobileQQInstalled()) {
                    ToastUtil.show("请先安装QQ应用");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else if (!qqApi.isMobileQQSupportApi("pay")) {
                    ToastUtil.show("当前QQ版本不支持QQ钱包支付");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                OrderActivity.startOrder(this, KeyRecharge.TENPAY.getCode(), statisticsKey, payMoney,
                        roomId, gameId, 0);
                break;
            case R.id.ib_recharge_paypal:
                // paypal支付
                OrderActivity.startOrder(this, KeyRecharge.PAYPAL.getCode(), statisticsKey, payMoney,
                        roomId, gameId, 0);
                break;

            case R.id.tv_recharge_bind_phone:
                // The result comes back in onActivityResult under REQUEST_CODE_BIND_PHONE.
                BindPhoneActivity.startForResult(this, REQUEST_CODE_BIND_PHONE);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The hint is hidden only when the request code matches and a data intent came back; a
        // null data intent leaves it as it was.
        if (data != null && requestCode == REQUEST_CODE_BIND_PHONE) {
            rechargeHintView.setVisibility(View.GONE);
        }
    }
}
