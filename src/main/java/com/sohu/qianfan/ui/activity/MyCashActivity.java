/*
 * Shows the user's cash balance and lets it be exchanged for coins or withdrawn to WeChat, but
 * only after a WeChat account is found to be bound. On create, views are bound and resetState
 * runs: it finishes when no user id is stored, and otherwise calls checkBindWechat. That check
 * shows either the bind page, inflated lazily from a ViewStub, or the exchange content with a
 * freshly fetched balance. The two buttons open confirm dialogs that lead to requestExchange,
 * whose callbacks switch to a lazily inflated result page. The result button acts according to
 * resultButtonMode, and the shared balance field is zeroed after each success.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.QianfanApi;
import app.chat.span.BroadcastFormatter;

import app.login2.LoginManager;

import com.sohu.qianfan.base.view.ConfirmDialog;

import app.net.ResponseCallback;

public class MyCashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed by start to startActivityForResult, so the caller receives this activity's result
     * under this code.
     */
    public static final int REQUEST_CODE_CASH = 0x88;
    public static final int REQUEST_CODE_EXCHANGE = 0x89;

    /**
     * Created on the first showLoading call and reused afterwards; dismissLoading does nothing
     * while it is still null.
     */
    public Dialog loadingDialog;

    public View exchangeContentLayout;
    public View bindWechatLayout;
    public View errorLayout;
    public View resultLayout;
    public TextView balanceText;
    public Button getFanbiButton;
    public Button getCashButton;

    public ImageView resultIcon;
    public TextView resultDesText;
    public TextView resultInfoText;
    public TextView resultButton;
    /**
     * Last amount returned by fetchUserCash, 0 before the fetch and after a successful exchange.
     * It is printed raw as a coin count and through formatMoney as money.
     */
    public long balance;
    /**
     * Set by showResultSuccess or showExchangeFail and read only when the result button is tapped.
     */
    public int resultButtonMode;

    /**
     * MODE_WITHDRAW_WECHAT and MODE_EXCHANGE_COIN select the text in showResultSuccess; the values
     * 10 to 12 are result-button modes for onResultButtonClick.
     */
    public final int MODE_WITHDRAW_WECHAT = 0;
    public final int MODE_EXCHANGE_COIN = 1;
    public final int MODE_RESULT_WITHDRAW = 10;
    public final int MODE_RESULT_RETRY = 11;
    public final int MODE_RESULT_DONE = 12;

    public static void start(Activity context) {
        Intent intent = new Intent(context, MyCashActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_CASH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before resetState, because resetState changes the visibility of
        // errorLayout and exchangeContentLayout.
        setContentViewWithTitle(R.layout.activity_my_cash, R.string.mycash);

        bindViews();
        resetState();
        initListeners();
    }

    public final void initListeners() {
        getFanbiButton.setOnClickListener(this);
        getCashButton.setOnClickListener(this);
        findViewById(R.id.tv_exchange_record).setOnClickListener(this);
    }

    /**
     * Also serves as the retry action when the error layout is tapped. It hides both panels first
     * so nothing stale shows while the bind check is loading.
     */
    public final void resetState() {
        errorLayout.setVisibility(View.GONE);
        exchangeContentLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            ToastUtils.showToastDefault("请先登录账号!");
            finish();
            return;
        }

        checkBindWechat(false);
    }

    public final void bindViews(){
        exchangeContentLayout = findViewById(R.id.layout_exchange_content);
        errorLayout = findViewById(R.id.layout_cash_error);
        balanceText = findViewById(R.id.tv_mycash_num);
        getFanbiButton = findViewById(R.id.btn_get_fanbi);
        getCashButton = findViewById(R.id.btn_get_cash);

        // The whole error layout is clickable so that tapping it calls resetState again.
        errorLayout.setOnClickListener(this);
    }

    /**
     * Shows the content at once with the cached balance, then replaces it when fetchUserCash
     * succeeds. Without a user id the cached value stays on screen.
     */
    public final void loadBalance() {
        exchangeContentLayout.setVisibility(View.VISIBLE);
        showBalance(balance);
        if(TextUtils.isEmpty(UserPrefs.getUserId())){
            return ;
        }
        QianfanApi.fetchUserCash(new ResponseCallback<Long>() {
            @Override
            public void onSuccess(@NonNull Long s) throws Exception {
                balance = (long)s;
                showBalance(balance);
            }
        });
    }

    /**
     * Zero or negative amounts are shown as "0.00" instead of going through formatMoney.
     */
    public final void showBalance(long balace) {
        if(balace <= 0 ){
            balanceText.setText("0.00");
            return ;
        }
        balanceText.setText(formatMoney(balace));
    }

    // Amount is in cents; shown as yuan with two decimals
    public final String formatMoney(long c) {
        // Pads the remainder to two digits: 1205 gives 12 and 5, so "12.05"; 1230 gives "12.30"; 7
        // gives "0.07".
        long d = c / 100;
        long cd = c % 100;
        String deStr = cd + "";
        return d + "." + (cd < 10 ? ("0" + deStr) : deStr);
    }

    /**
     * initResultLayout runs first because resultLayout may still be null when this is reached from
     * the back key or the result button.
     */
    public final void showExchangeContent(){
        initResultLayout();
        setTitle(R.string.mycash);
        resultLayout.setVisibility(View.GONE);
        exchangeContentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * The balance parameter is already formatted text and shadows the field. The field is zeroed
     * at the end, so the coin button then refuses another exchange.
     */
    public final void showResultSuccess(int type, String balance) {

        initResultLayout();
        setTitle(type == MODE_WITHDRAW_WECHAT ? "提现" : "兑换");
        exchangeContentLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        resultIcon.setImageResource(R.drawable.ic_pay_success);
        resultInfoText.setVisibility(View.VISIBLE);
        switch (type) {
            case MODE_WITHDRAW_WECHAT:
                resultDesText.setText("微信提现成功");
                resultInfoText.setText("获得" + balance + "元微信红包");
                resultButton.setText("完成");
                resultButtonMode = MODE_RESULT_WITHDRAW;
                break;
            case MODE_EXCHANGE_COIN:
                resultDesText.setText("兑换帆币成功");
                resultInfoText.setText("获得" + balance + "帆币");
                resultButton.setText("完成");
                resultButtonMode = MODE_RESULT_DONE;
                break;
        }

        this.balance = 0 ;
        showBalance(0);
    }

    /**
     * Type "qf" selects the coin wording and any other type the withdrawal wording. INVISIBLE
     * keeps the info line's space, and the mode is set so the button returns to the content.
     */
    public final void showExchangeFail(String type) {

        initResultLayout();

        setTitle("qf".equals(type) ? "兑换" : "提现");
        exchangeContentLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        resultIcon.setImageResource(R.drawable.ic_pay_fail);
        resultDesText.setText("qf".equals(type) ? "兑换帆币失败" : "微信提现失败");
        resultInfoText.setVisibility(View.INVISIBLE);
        resultButton.setText("qf".equals(type) ? "重新兑换" : "重新提现");
        resultButtonMode = MODE_RESULT_RETRY;
    }

    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoginManager.createLoadingDialog(this);
        }
        loadingDialog.show();
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * With showToast false, as at startup, an unbound account opens the bind page. With showToast
     * true, from the bind page's confirm button, only a toast appears. The loading dialog is
     * dismissed in onFinish.
     */
    public final void checkBindWechat(final boolean showToast) {

        showLoading();

        QianfanApi.checkWechatBind(new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(@NonNull Boolean success) throws Exception {
                if (success) {
                    hideBindWechatLayout();
                    setTitle(R.string.mycash);
                    loadBalance();
                } else {
                    if (showToast) {
                        ToastUtils.showToastDefault("您还未绑定微信，请按步骤操作哦~");
                    } else {
                        showBindWechatPage();
                    }
                }
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                // Code 101 is handled like a missing login: a toast, then the activity finishes.
                // Other codes show the error layout, whose tap reruns resetState.
                if(code == 101){
                    ToastUtils.showToastDefault("请先登录账号!");
                    finish();
                }else {
                    showErrorLayout();
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                showErrorLayout();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * A ViewStub can be inflated only once, so the null check keeps later calls from inflating
     * again and only the first call sets up texts and listeners.
     */
    public final void showBindWechatLayout() {
        if (bindWechatLayout == null) {
            ViewStub vs = findViewById(R.id.vs_bind_wechat);
            bindWechatLayout = vs.inflate();

            TextView tv = findViewById(R.id.tv_cash_bind_step1);
            SpannableStringBuilder spanText = new SpannableStringBuilder(getString(R.string.cash_bind_step1));
            // The first three characters of each step string are drawn in the accent colour.
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(spanText);

            tv = findViewById(R.id.tv_cash_bind_step2);
            spanText = new SpannableStringBuilder(getString(R.string.cash_bind_step2));
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#cb9c64")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(spanText);

            tv = findViewById(R.id.tv_cash_uid);
            // The UID shown here is the same value btn_click_copy puts on the clipboard.
            tv.setText("UID: " + UserPrefs.getUserId());

            findViewById(R.id.btn_bind_confirm).setOnClickListener(this);
            findViewById(R.id.btn_click_copy).setOnClickListener(this);
        }
    }

    /**
     * Same one-time ViewStub inflation as the bind layout. The result views and the result
     * button's listener are wired here.
     */
    public final void initResultLayout() {
        if (resultLayout == null) {
            ViewStub vs = findViewById(R.id.vs_exchange_result);
            resultLayout = vs.inflate();

            resultIcon = findViewById(R.id.iv_exchange_result_icon);
            resultDesText = findViewById(R.id.tv_exchange_result_des);
            resultInfoText = findViewById(R.id.tv_exchange_result_info);
            resultButton = findViewById(R.id.btn_exchange_out);
            resultButton.setOnClickListener(this);
        }
    }

    /**
     * bindWechatLayout stays null until the bind page has been shown once.
     */
    public final void hideBindWechatLayout() {
        if (bindWechatLayout != null) {
            bindWechatLayout.setVisibility(View.GONE);
        }
    }

    public final void showErrorLayout() {
        exchangeContentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reached when the exchange reports code 106. The positive button opens BindPhoneActivity, and
     * both buttons close the dialog.
     */
    public final void showBindPhoneDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activity, "绑定手机才可兑换红包哦～", R.string.cancel, R.string.bind_phone);
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                Intent intent = new Intent(activity, BindPhoneActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Used when the bind check fails without a toast and when an exchange reports code 105. It
     * hides every other panel, including a result page already inflated.
     */
    public final void showBindWechatPage() {
        showBindWechatLayout();
        setTitle("绑定微信");
        exchangeContentLayout.setVisibility(View.GONE);
        bindWechatLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        if (null != resultLayout) {
            resultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exchange_record:
                ExchangeRecordActivity.start(this);
                break;
            case R.id.btn_bind_confirm:
                // 查询绑定状态
                checkBindWechat(true);
                break;
            case R.id.btn_click_copy:
                // 系统API，复制UID
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(UserPrefs.getUserId());
                ToastUtils.showToastDefault("已复制UID");
                break;
            case R.id.btn_get_fanbi:
                // Coin exchange is refused locally when balance is zero or less. Withdrawal has no
                // local check and relies on the server's code 104.
                if(balance <= 0){
                    ToastUtils.showToastDefault("没有可兑换的红包");
                    return;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder("确定将红包兑换成 ");
                // The same 0xffcb9c64 accent as the bind step spans, here colouring the coin
                // amount.
                BroadcastFormatter.appendColoredText(balance + " 帆币", 0xffcb9c64, builder);
                final ConfirmDialog exchangeCoinDialog = new ConfirmDialog(activity, builder,
                        R.string.cancel, R.string.sure);
                exchangeCoinDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick() {
                       exchangeToCoin();
                        exchangeCoinDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        exchangeCoinDialog.dismiss();
                    }
                });
                exchangeCoinDialog.show();
                break;
            case R.id.btn_get_cash:
                // Reuses the builder variable declared in the previous case, with a new withdrawal
                // prompt.
                builder = new SpannableStringBuilder("确定将红包提现到");
                BroadcastFormatter.appendColoredText("微信账户", 0xffcb9c64, builder);
                final ConfirmDialog withdrawDialog = new ConfirmDialog(activity, builder,
                        R.string.cancel, R.string.sure);
                withdrawDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        withdrawToWechat();
                        withdrawDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        withdrawDialog.dismiss();
                    }
                });
                withdrawDialog.show();

                break;
            case R.id.btn_exchange_out:
                onResultButtonClick(resultButtonMode);
                break;
            case R.id.layout_cash_error:
                resetState();
                break;
        }
    }

    /**
     * RETRY and WITHDRAW both just return to the content. DONE also calls loadUserCoin with no
     * callback first.
     */
    public final void onResultButtonClick(int mode) {
        switch (mode) {
            case MODE_RESULT_RETRY:
                showExchangeContent();
                break;
            case MODE_RESULT_WITHDRAW:
                showExchangeContent();
                break;
            case MODE_RESULT_DONE:
                QianfanApi.loadUserCoin(null);
                showExchangeContent();
                break;
        }
    }

    /**
     * Type is "qf" for coins or "wx" for WeChat. The loading dialog opened here is closed in
     * onFinish.
     */
    public final void requestExchange(final String type) {
        showLoading();
        QianfanApi.changeHongbao(type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                // The field is read here before showResultSuccess zeroes it, so the result shows
                // the amount just exchanged: 1205 appears as "1205" coins, or "12.05" yuan for
                // "wx".
                if (TextUtils.equals(type, "qf")) {
                    showResultSuccess(MODE_EXCHANGE_COIN, balance + "");
                }
                if (TextUtils.equals(type, "wx")) {
                    showResultSuccess(MODE_WITHDRAW_WECHAT, formatMoney(balance));
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // Codes 101 to 103 show the failure page plus a disconnect toast. Codes 105 and
                // 106 redirect to binding steps. Other codes only toast and leave the content
                // visible.
                switch (code) {
                    case 103:
                    case 102:
                    case 101:
                        showExchangeFail(type);
                        ToastUtils.showToastDefault(getString(R.string.chat_error_disconnect));
                        break;
                    case 104:
                        // For a withdrawal, msg holds the minimum amount in yuan. 1.0 is shown when
                        // it is empty.
                        ToastUtils.showToastDefault(TextUtils.equals(type, "qf") ? "没有可兑换的红包" : ("攒齐 " + (TextUtils.isEmpty(msg) ? 1.0 : msg) + " 元才可以提现哦"));
                        break;
                    case 105:
                        showBindWechatPage();
                        break;
                    case 106:
                        showBindPhoneDialog();
                        break;
                    case 300:
                        ToastUtils.showToastDefault("不在活动时间内，无法领取红包");
                        break;
                    default:
                        ToastUtils.showToastDefault("message: error " + msg);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                // A network failure only toasts and keeps the current screen; no failure page is
                // shown.
                super.onFail(e);
                ToastUtils.showToastDefault(getString(R.string.chat_error_disconnect));
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    public final void exchangeToCoin() {
        requestExchange("qf");
    }

    public final void withdrawToWechat() {
        requestExchange("wx");
    }

    @Override
    public void initLeftButton(ImageView backKey) {
        backKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != resultLayout && resultLayout.getVisibility() == View.VISIBLE) {
                    showExchangeContent();
                } else {
                    onBackPressed();
                }
            }
        });
    }
}
