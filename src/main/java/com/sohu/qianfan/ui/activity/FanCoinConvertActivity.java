/*
 * Lets the signed-in user turn a balance held in cents into fan coins. initView wires the views
 * and a text watcher, then calls loadBalance, which stores the fetched balance and writes it into
 * the input. Writing the input re-runs the watcher. The watcher converts each edit to cents,
 * checks it against the balance, enables or disables the convert button and shows the fan-coin
 * figure. A tap on convert parses the input again and submits the cents through QianfanApi behind
 * a loading dialog. On success it reloads the balance and posts a SelectionState event.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.MultiStateView;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.bean.SelectionState;
import app.login2.LoginManager;
import app.stat.StatReporter;
import app.util2.DecimalInputFilter;
import app.util2.QianfanApi;

import org.greenrobot.eventbus.EventBus;

import app.net.ResponseCallback;

import java.math.BigDecimal;

public class FanCoinConvertActivity extends BaseActivity implements View.OnClickListener {

    public MultiStateView multiStateView;
    public EditText inputEdit;
    public TextView fanCoinView;
    public Button convertButton;
    public DecimalInputFilter amountFilter;
    /**
     * Created on the first showLoading and reused after that; until then dismissLoading does
     * nothing.
     */
    public Dialog loadingDialog;

    /**
     * Opens this screen through an explicit component built from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, FanCoinConvertActivity.class));
        context.startActivity(intent);
    }

    /**
     * Writes a cent amount into the input as yuan with two decimals and moves the cursor to the
     * end. For example, 1200 becomes 12.0f, then "12.0", and setScale(2, HALF_UP) turns it into
     * "12.00". Because setText fires the watcher, the new text is checked again at once.
     */
    public final void setInputAmount(long money) {
        String s = money / 100f + "";
        BigDecimal b = new BigDecimal(s);
        String moneyString = b.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
        inputEdit.setText(moneyString);
        inputEdit.setSelection(moneyString.length());
    }

    /**
     * Must run before initView, which looks its views up in this layout.
     */
    public final void setupLayout() {
        setContentViewWithTitle(R.layout.activity_fan_coin_convert, "兑换帆币");
    }

    public final void initView() {
        multiStateView = (MultiStateView) findViewById(R.id.state_view);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        fanCoinView = (TextView) findViewById(R.id.fan_coin_view);
        convertButton = (Button) findViewById(R.id.convert);

        convertButton.setOnClickListener(this);

        amountFilter = new DecimalInputFilter();
        inputEdit.setFilters(new InputFilter[]{amountFilter});
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables convert and blanks the fan-coin figure without any
                // toast.
                if (TextUtils.isEmpty(s)) {
                    convertButton.setEnabled(false);
                    fanCoinView.setText("");
                } else {
                    try {
                        float f = Float.parseFloat(s.toString());
                        // Converts yuan to cents by adding half a cent and truncating. For
                        // example, "12.34" gives about 1234 plus 0.5, which truncates to 1234, and
                        // "0.004" gives 0.4 plus 0.5 = 0.9, which truncates to 0.
                        long input = (long) (f * 100 + 0.5f);
                        long currentBalance = balance;
                        // Anything under one cent, such as "0.004", is refused with the
                        // minimum-amount toast.
                        if (input < 1) {
                            ToastUtils.showToastDefault("兑换帆币最低为0.01元");
                            convertButton.setEnabled(false);
                        } else if (input > currentBalance) {
                            ToastUtils.showToastDefault("当前红包金额不足");
                            convertButton.setEnabled(false);
                            setInputAmount(balance);
                        } else {
                            convertButton.setEnabled(true);
                            showFanCoin(input);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ToastUtils.showToastDefault("输入异常，请重新输入");
                        convertButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loadBalance();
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
     * Balance in cents, the same unit the watcher compares input against. It stays 0 until
     * loadBalance succeeds and is fetched again after each successful conversion.
     */
    public long balance;

    /**
     * Switches the view state while loading, then asks for the stored user's balance. A null
     * result and an error both set the same view state, while a real value sets a different one.
     */
    public void loadBalance() {
        multiStateView.setViewState(3);
        String uid = UserPrefs.getUserId();
        QianfanApi.fetchBalance(uid, new ResponseCallback<Integer>() {

            @Override
            public void onSuccess(@NonNull Integer balance) throws Exception {
                if (balance != null) {
                    FanCoinConvertActivity.this.balance = balance;
                    // Fills the input with the whole balance, which runs the watcher and sets the
                    // button state.
                    setInputAmount(balance);
                    showFanCoin(balance);
                    multiStateView.setViewState(0);
                } else {
                    multiStateView.setViewState(1);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                multiStateView.setViewState(1);
            }
        });
    }

    /**
     * Shows the cent count unchanged as the fan-coin figure, so an input of 12.34 shows 1234.
     */
    public final void showFanCoin(long money) {
        String moneyString = money + "";
        fanCoinView.setText(moneyString);
    }

    @Override
    public void onClick(View v) {
        // The convert button is the only view given this listener. A stat event is reported before
        // the request starts.
        if (v.getId() == R.id.convert) {
            StatReporter.report(107049, 107, null);
            convert();
        }
    }


    /**
     * 兑换帆币，金额以分为单位提交
     */
    public final void convert() {
        // Shown before parsing, so the parse-failure branch below has to close the dialog itself.
        // On the request path, onFinish closes it.
        showLoading();
        try {
            float money = Float.parseFloat(String.valueOf(inputEdit.getText()));
            // Submitted in cents as an int, rounded half up as the input's figure is.
            int amount = (int) (money * 100 + 0.5f);
            QianfanApi.convertFanCoin(UserPrefs.getUserId(), amount, new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String s) throws Exception {
                    if (s != null) {
                        ToastUtils.showToastDefault("已成功兑换帆币");
                        // Reloading refills the input with the new full balance through
                        // setInputAmount.
                        loadBalance();
                        // Posts a SelectionState event on the default EventBus for any subscriber.
                        EventBus.getDefault().post(new SelectionState(4096));
                    } else {
                        ToastUtils.showToastDefault("网络异常，请检查网络配置");
                    }
                }

                @Override
                public void onError(int statusCode, @NonNull String errorMsg) throws Exception {
                    super.onError(statusCode, errorMsg);
                    String code = null;
                    // Known codes map to fixed messages, and 997 to 999 show the server's own
                    // text. Any other code leaves the message null, so the generic network toast
                    // below is shown. The same happens when the server text is empty.
                    switch (statusCode) {
                        case 101:
                            code = "请求ts超时或重复请求";
                            break;
                        case 103:
                            code = "参数签名验证错误";
                            break;
                        case 104:
                            code = "未绑定手机";
                            break;
                        case 105:
                            code = "未绑定微信";
                            break;
                        case 106:
                            code = "余额不足";
                            break;
                        case 109:
                            code = "钱包已被冻结，如有疑问请联系客服";
                            break;
                        case 500:
                            code = "系统繁忙";
                            break;
                        case 403:
                            code = "未登录";
                            break;
                        case 997:
                        case 998:
                        case 999:
                            code = errorMsg;
                            break;
                        default:
                            break;
                    }
                    if (!TextUtils.isEmpty(code)) {
                        ToastUtils.showToastDefault(code);
                    } else {
                        ToastUtils.showToastDefault("网络异常，请检查网络配置");
                    }
                }

                @Override
                public void onFail(@NonNull Throwable throwable) {
                    super.onFail(throwable);
                    ToastUtils.showToastDefault("网络异常，请检查网络配置");
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });

        } catch (NumberFormatException e) {
            e.printStackTrace();
            // No request was sent, so no callback will close the dialog and it is closed here.
            dismissLoading();
            ToastUtils.showToastDefault("输入异常，请重新输入");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView so its view lookups find the inflated views.
        setupLayout();
        initView();
    }
}
