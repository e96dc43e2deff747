/*
 * Shows the user's prize cash balance and lets them request a withdrawal of all of it, optionally
 * gated by an SMS code. onCreate registers on EventBus, builds the views, then fetches the
 * balance. The fetched MoneyInfoBean is kept in moneyInfo and decides the tips text, which buttons
 * are enabled and whether the code row shows. Both sending a code and withdrawing first require a
 * bound phone. A successful withdrawal opens the success page and posts SelectionState 4096, which
 * this same activity receives in onMessageEvent to reload the balance. Server error codes become
 * toasts, bind dialogs, an inline code error or one delayed retry.
 */
package com.sohu.qianfan.ui.activity;

import app.util2.QianfanApi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.MoneyInfoBean;
import com.sohu.qianfan.bean.MoneyWithdrawSuccessBean;
import com.sohu.qianfan.modules.withdraw.PrizeWithdrawBindDialog;
import com.sohu.qianfan.preference.QFPreference;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.bean.SelectionState;

import app.util2.MoneyFormatter;
import app.util2.UrlRouter;

import app.stat.StatReporter;

import app.net.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import com.sohu.qianfan.base.view.ConfirmDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import androidx.core.content.ContextCompat;

/**
 * 提现申请界面
 */
public class MoneyWithdrawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opened through UrlRouter when the question view is clicked.
     */
    public static final String WECHAT_BIND_URL = "https://app.example/feh5/vu/special/wxbind.html";

    public MultiStateView stateView;
    public TextView moneyText;
    public View convertToFanCoinView;
    public Button goWithdrawButton;
    public TextView tipsText;
    public View copyView;
    public View questionView;
    public TextView withdrawingTips;

    public ViewGroup sendCodeLayout;
    public TextView sendCodeTips;
    public EditText codeEdit;
    public Button gainCodeButton;
    public TextView codeErrorView;

    /**
     * Seconds left on the code button. startCountdown sets it to 60 and the posted runnable
     * decrements it; resetCountdown setting it to 0 makes a pending tick take its finishing branch
     * the next time it runs.
     */
    public int countdown;
    /**
     * Set on the first code 104 from a withdrawal so only one delayed retry is made. Nothing in
     * this class clears it, so later 104s on the same screen show the local message instead.
     */
    public boolean retried = false;
    /**
     * Set from a 4098 event so checkPhoneBound passes even when the reloaded bean does not yet
     * report a bound mobile.
     */
    public boolean phoneBoundFromEvent = false;
    /**
     * Last bean from a successful fetch; null until then. The withdraw, phone check and copy-click
     * paths read it.
     */
    public MoneyInfoBean moneyInfo;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, MoneyWithdrawActivity.class));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first fetch so events arrive while it runs; the subscription is
        // removed in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initRightTitle(TextView tv) {
        // Clicks on this "明细" text reach onClick, which matches tv_right_toolbar and opens
        // MoneyDetailsActivity.
        if (tv != null) {
            tv.setText("明细");
            tv.setTextSize(15);
            tv.setTextColor(ContextCompat.getColor(this, R.color.common_666666));
            tv.setOnClickListener(this);
        }
    }

    public final void loadData() {
        loadMoneyInfo();
    }

    /**
     * Sets view state 3 while the request runs, 0 once a bean is applied, and 1 through
     * showLoadError. Also re-run by the error view's click and by both handled events.
     */
    public final void loadMoneyInfo() {
        stateView.setViewState(3);
        QianfanApi.fetchMyCash(UserPrefs.getUserId(), new ResponseCallback<MoneyInfoBean>() {

            @Override
            public void onSuccess(@NonNull MoneyInfoBean infoBean) throws Exception {
                if (infoBean != null) {
                    moneyInfo = infoBean;
                    // Order matters: refreshMoneyViews sets the withdraw button's enabled state,
                    // which applyCaptchaVisibility then copies onto the code button.
                    moneyText.setText(MoneyFormatter.formatPrice(moneyInfo.getCoin()));
                    refreshMoneyViews();
                    applyCaptchaVisibility(infoBean);
                    stateView.setViewState(0);
                } else {
                    showLoadError(getApplicationContext().getString(R.string.live_network_error));
                }
            }

            @Override
            public void onError(int code, @NonNull String errMsg) throws Exception {
                super.onError(code, errMsg);
                showLoadError(errMsg);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                showLoadError(getApplicationContext().getString(R.string.live_network_error));
            }
        });
    }

    /**
     * An empty message skips the toast but still switches to state 1, whose error view retries the
     * fetch.
     */
    public final void showLoadError(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.showToastDefault(errMsg);
        }
        stateView.setViewState(1);
    }

    public final void applyCaptchaVisibility(MoneyInfoBean infoBean) {
        // The code row shows only when the server asks for a code and the isRedbagCashButton
        // switch is on; otherwise both views are hidden.
        if (infoBean.isCaptchaShow() && QFPreference.get(OtherSwitch.class).isRedbagCashButton()) {
            sendCodeLayout.setVisibility(View.VISIBLE);
            sendCodeTips.setVisibility(View.VISIBLE);
        } else {
            sendCodeLayout.setVisibility(View.GONE);
            sendCodeTips.setVisibility(View.GONE);
        }
        // The code button can be tapped only when a withdrawal is possible, e.g. disabled when the
        // balance is below the lower limit.
        gainCodeButton.setEnabled(goWithdrawButton.isEnabled());
    }

    /**
     * Does nothing before the first successful fetch. A frozen wallet disables withdrawal
     * outright; otherwise the balance is compared with the lower limit.
     */
    public final void refreshMoneyViews() {
        if (moneyInfo == null) {
            return;
        }
        // Returns before the withdrawing-tips block, so those tips keep whatever state they had.
        if (moneyInfo.isFrozen()) {
            tipsText.setText("钱包已被冻结");
            goWithdrawButton.setEnabled(false);
            copyView.setVisibility(View.GONE);
            return;
        }
        // Example: coin 500 with lower limit 1000 fails this test, so the lower-limit tips show,
        // withdrawal is disabled and the copy view appears; coin 1000 passes, since the limit
        // itself is allowed.
        if (moneyInfo.getCoin() >= moneyInfo.getExtractLowerLimit()) {
            tipsText.setText(moneyInfo.getExtractUpperLimitTips());
            copyView.setVisibility(View.GONE);
            goWithdrawButton.setEnabled(true);
        } else {
            tipsText.setText(moneyInfo.getExtractLowerLimitTips());
            goWithdrawButton.setEnabled(false);
            copyView.setVisibility(View.VISIBLE);
        }
        if (moneyInfo.isExtracting()) {
            withdrawingTips.setVisibility(View.VISIBLE);
            withdrawingTips.setText(moneyInfo.getExtractingStatusTips());
        } else {
            withdrawingTips.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before loadMoneyInfo, because the fetch callbacks write to these fields.
     */
    public final void initViews() {
        setContentViewWithTitle(R.layout.activity_money_withdraw, "我的奖金");
        stateView = findViewById(R.id.state_view);
        moneyText = findViewById(R.id.money);
        convertToFanCoinView = findViewById(R.id.convert_to_fan_coin_view);
        goWithdrawButton = findViewById(R.id.go_withdraw_view);
        tipsText = findViewById(R.id.withdraw_money_tips_view);
        copyView = findViewById(R.id.click_copy_view);
        questionView = findViewById(R.id.question_view);
        withdrawingTips = findViewById(R.id.tv_withdraw_ing_tips);
        sendCodeLayout = findViewById(R.id.layout_send_code);
        sendCodeTips = findViewById(R.id.send_code_tips);
        codeErrorView = findViewById(R.id.go_withdraw_error_code);
        codeEdit = findViewById(R.id.et_smscode);
        gainCodeButton = findViewById(R.id.bt_gain_code);
        gainCodeButton.setOnClickListener(this);

        // AbsoluteSizeSpan with dip=true draws the whole hint at 12dp, independent of the edit
        // text's own text size.
        SpannableString ss = new SpannableString(getResources().getString(R.string.login_phone_code_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeEdit.setHint(new SpannedString(ss));

        convertToFanCoinView.setOnClickListener(this);
        goWithdrawButton.setOnClickListener(this);
        copyView.setOnClickListener(this);
        questionView.setOnClickListener(this);
        // The error view inside state 1 retries the fetch.
        stateView.getStateView(1)
                .findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoneyInfo();
            }
        });

        // Each of these views follows its remote switch; the tips text is hidden together with the
        // withdraw button.
        convertToFanCoinView.setVisibility(QFPreference.get(OtherSwitch.class).isFanbiExchange() ? View.VISIBLE : View.GONE);
        goWithdrawButton.setVisibility(QFPreference.get(OtherSwitch.class).isRedbagCashButton() ? View.VISIBLE : View.GONE);
        tipsText.setVisibility(!QFPreference.get(OtherSwitch.class).isRedbagCashButton() ? View.GONE : View.VISIBLE);
    }

    /**
     * Passes when a 4098 event reported a phone or the bean says the mobile is bound. Otherwise it
     * shows a dialog and returns false so the caller stops; confirming opens BindPhoneActivity
     * with request code 0.
     */
    public final boolean checkPhoneBound() {
        if (phoneBoundFromEvent || moneyInfo.isBindMobile()) {
            return true;
        }

        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.bind_phone_content, R.string.cancel, R.string.now_to_bind);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                BindPhoneActivity.startForResult(MoneyWithdrawActivity.this, 0);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        return false;
    }

    public final void sendCaptcha() {
        if (!checkPhoneBound()) {
            return;
        }
        codeErrorView.setVisibility(View.GONE);
        // Sends the stored mobile number; the countdown starts only after the server accepts.
        QianfanApi.sendSmsToCash(UserPrefs.getUserId(), UserPrefs.loadMobile(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {
                super.onSuccess(data);
                startCountdown();
            }

            @Override
            public void onError(int code, @NonNull String errMsg) throws Exception {
                super.onError(code, errMsg);
                // Re-enables the button so the user can ask again. Only codes 105 and 106 get an
                // inline message here.
                resetCountdown();
                switch (code) {
                    case 105:
                        showCodeError(R.string.withdraw_code_too_frequent);
                        break;
                    case 106:
                        showCodeError(R.string.withdraw_code_too_many);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtils.showToastRes(R.string.live_network_error);
            }
        });
    }

    public final void showCodeError(int errorRes) {
        codeErrorView.setText(errorRes);
        codeErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Trace: the first tick runs right away and turns 60 into 59, then one tick per second shows
     * 59 down to 0. The tick after that finds 0, re-enables the button and restores its label, so
     * the button stays disabled for about 60 seconds.
     */
    public final void startCountdown() {
        countdown = 60;
        gainCodeButton.post(new Runnable() {
            @Override
            public void run() {
                if (countdown > 0) {
                    countdown--;
                    gainCodeButton.setEnabled(false);
                    gainCodeButton.setText(getString(R.string.withdraw_regant_code, countdown));
                    gainCodeButton.postDelayed(this, 1000);
                } else {
                    gainCodeButton.setEnabled(true);
                    gainCodeButton.setText(R.string.login_gant_code);
                }
            }
        });
    }

    /**
     * Called on a code-send error; the still-pending tick then takes its finishing branch.
     */
    public final void resetCountdown() {
        countdown = 0;
        gainCodeButton.setEnabled(true);
        gainCodeButton.setText(R.string.login_gant_code);
    }

    /**
     * Withdraws the whole balance. The code is read only when the server requires one; otherwise
     * null is sent.
     */
    public final void withdrawMoney() {
        if (!checkPhoneBound()) {
            return;
        }
        String code = null;
        if (moneyInfo.isCaptchaShow()) {
            code = codeEdit.getText().toString();
            // An empty code stops here with an inline error and no request.
            if (TextUtils.isEmpty(code)) {
                showCodeError(R.string.withdraw_empty_code);
                return;
            }
        }
        codeErrorView.setVisibility(View.GONE);
        QianfanApi.withdrawToAlipay(UserPrefs.getUserId(), moneyInfo.getCoin(), code, new ResponseCallback<MoneyWithdrawSuccessBean>() {
            @Override
            public void onSuccess(@NonNull MoneyWithdrawSuccessBean data) throws Exception {
                codeEdit.setText("");
                MoneyWithdrawSuccessActivity.start(MoneyWithdrawActivity.this, data.getOutCoin());
                // This activity's onMessageEvent handles kind 4096 by reloading the balance.
                EventBus.getDefault().post(new SelectionState(4096));
            }

            @Override
            public void onError(int code, @NonNull String errMsg) throws Exception {
                super.onError(code, errMsg);
                // Generic codes are handled first. Because showWithdrawError takes 105 and 106,
                // those never reach the switch below.
                if (showWithdrawError(code, errMsg)) return;

                String errorMsg = null;
                switch (code) {
                    // Codes 113 and 114 open the bind dialog in mode 1; 110 and 111 open it in
                    // mode 2.
                    case 113:
                        PrizeWithdrawBindDialog.start(MoneyWithdrawActivity.this, 1, moneyInfo);
                        return;
                    case 112:
                        errorMsg = "该身份证号已被绑定";
                        break;
                    case 110:
                    case 111:
                        PrizeWithdrawBindDialog.start(MoneyWithdrawActivity.this, 2, moneyInfo);
                        return;
                    case 116: // 验证码错误
                        showCodeError(R.string.withdraw_error_code);
                        return;
                    case 114:
                        PrizeWithdrawBindDialog.start(MoneyWithdrawActivity.this, 1, moneyInfo);
                        ToastUtils.showToastDefault(errMsg);
                        return;
                    case 104:
                        // Trace: the first 104 sets retried and calls withdrawMoney again after
                        // 2000 ms with the same code field. A second 104 falls through to the
                        // local "未绑定手机" text.
                        if (!retried) {
                            retried = true;
                            // 两秒后重试一次
                            goWithdrawButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    withdrawMoney();
                                }
                            }, 2000);
                            return;
                        } else {
                            errorMsg = "未绑定手机";
                        }
                        break;
                }

                // A code with local text, e.g. 112, shows that text; any unmatched code shows the
                // server's errMsg.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showToastDefault(errorMsg);
                } else {
                    ToastUtils.showToastDefault(errMsg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtils.showToastRes(R.string.live_network_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_withdraw_view:
                // Reports the withdraw click before attempting it.
                StatReporter.report(107048, 107, null);
                withdrawMoney();
                break;
            case R.id.tv_right_toolbar:
                MoneyDetailsActivity.start(this);
                break;
            case R.id.convert_to_fan_coin_view:
                FanCoinConvertActivity.start(this);
                break;
            case R.id.click_copy_view:
                // Reads moneyInfo, so it relies on a completed fetch.
                if (!TextUtils.isEmpty(moneyInfo.getExtractLowerLimitTips())) {
                    ToastUtils.showToastDefault(moneyInfo.getExtractLowerLimitTips());
                }
                break;
            case R.id.question_view:
                UrlRouter.routeUrl(context, WECHAT_BIND_URL, false);
                break;
            case R.id.bt_gain_code:
                sendCaptcha();
                break;
        }
    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectionState state) {
        switch (state.getKind()) {
            case 4096:
                loadMoneyInfo();
                break;
            case 4098:
                // The payload is cast to String. A null or empty value clears the flag; any text
                // sets it, and the balance is then reloaded.
                phoneBoundFromEvent = !TextUtils.isEmpty((String) state.getPayload());
                loadMoneyInfo();
                break;
        }
    }

    /**
     * Static, so it keeps no screen state. It returns true only when it showed a toast. For
     * 997–999 the server text is shown as is; an empty errMsg there shows nothing and returns
     * false.
     */
    public static boolean showWithdrawError(int errorCode, @NonNull String errMsg) {
        String msg = null;
        switch (errorCode) {
            case 101: // 请求ts超时或者重复请求
                msg = "请求ts超时或重复请求";
                break;
            case 103: // 参数签名验证错误
                msg = "参数签名验证错误";
                break;
            case 500: // 系统繁忙
                msg = "系统繁忙";
                break;
            case 403: // 未登录
                msg = "未登录";
                break;
            case 105: // 未绑定微信
                msg = "未绑定微信";
                break;
            case 106: // 余额不足
                msg = "余额不足";
                break;
            case 109: // 钱包被冻结
                msg = "钱包已被冻结，如有疑问请联系客服";
                break;
            case 997:
            case 998:
            case 999:
                // 直接显示服务端返回的信息
                msg = errMsg;
                break;
        }

        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToastDefault(msg);
            return true;
        } else {
            return false;
        }
    }
}
