/*
 * Collects a real name, card number and Alipay account, saves them with a bind request and,
 * depending on the passed withdraw info, either just closes or goes on to withdraw the whole coin
 * amount. start() passes the bind mode and the MoneyInfoBean as intent extras, and onCreate reads
 * them before initViews wires the views. In real-name mode the first two fields are filled from a
 * server lookup and locked; in manual mode all fields stay editable. Three text watchers keep the
 * submit button enabled only while every field is non-empty, and a keyboard observer recolours
 * hints; that observer is registered in initViews and released in onDestroy.
 */
package com.sohu.qianfan.modules.withdraw;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.MoneyInfoBean;
import com.sohu.qianfan.bean.MoneyRealNameInfoBean;
import com.sohu.qianfan.bean.MoneyWithdrawSuccessBean;
import com.sohu.qianfan.ui.activity.MoneyWithdrawActivity;
import com.sohu.qianfan.ui.activity.MoneyWithdrawSuccessActivity;

import app.util.UserPrefs;
import app.util.ToastUtils;

import app.bean.SelectionState;

import app.util2.QianfanApi;

import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardObserverManager;

import app.net.ResponseCallback;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定信息
 */

public class PrizeWithdrawBindDialog extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by start() and onCreate(); both must use the same strings.
     */
    public static final String KEY_BIND_TYPE = "key_bind_type";
    public static final String KEY_INFO_BEAN = "key_info_bean";

    public static final int BIND_TYPE_REAL_NAME = 1;    // 实名认证绑定：回填信息
    public static final int BIND_TYPE_MANUAL = 2;       // 手动绑定

    /**
     * @param bindType {@link #BIND_TYPE_REAL_NAME} : 实名认证绑定时，回填信息
     *                 {@link #BIND_TYPE_MANUAL} : 手动输入绑定
     * @param infoBean 用于提现
     */
    public static void start(@NonNull AppCompatActivity activity, int bindType, MoneyInfoBean infoBean) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity, PrizeWithdrawBindDialog.class));
        intent.putExtra(KEY_BIND_TYPE, bindType);
        intent.putExtra(KEY_INFO_BEAN, infoBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Starts at -1 but is always overwritten in onCreate, where a missing extra becomes
     * BIND_TYPE_MANUAL.
     */
    public int bindType = -1; // 1：实名认证绑定 2：主动绑定

    public MultiStateView stateView;
    public View closeButton;
    public EditText nameInput;
    public EditText cardNumberInput;
    public EditText alipayInput;
    public Button submitButton;

    /**
     * Read from the intent; submitBind reads its captcha flag and requestWithdraw reads its coin
     * amount, so it must be passed in start().
     */
    public MoneyInfoBean bindInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value other than 1 or 2 matches neither branch of loadBindInfo, so the state view
        // keeps state 3 and no field gets the keyboard.
        bindType = getIntent().getIntExtra(KEY_BIND_TYPE, BIND_TYPE_MANUAL);
        bindInfo = getIntent().getParcelableExtra(KEY_INFO_BEAN);
        setContentView(R.layout.dialog_prize_withdraw_bind);
        initViews();
    }

    public final void initViews() {
        stateView = findViewById(R.id.state_view);
        // Set to state 3 here, and switched to state 0 once loadBindInfo is done, whichever way it
        // ends.
        stateView.setViewState(3);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        nameInput = findViewById(R.id.et_name_input);
        cardNumberInput = findViewById(R.id.et_card_number_input);
        alipayInput = findViewById(R.id.et_alipay_account_input);

        submitButton = findViewById(R.id.btn_go_withdraw);
        // Disabled until isInputComplete() becomes true through one of the text watchers.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        // Called before addInputWatchers; any later setText in the real-name callback still
        // reaches the watchers, because by then they are attached.
        loadBindInfo();

        addInputWatchers();

        observeKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in observeKeyboard so the manager no longer holds this
        // activity.
        KeyboardObserverManager.getInstance().releaseActivity(this);
    }

    @Override
    public void onPause() {
        // Called before super.onPause so the closing transition also runs without animation.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_go_withdraw) {
            // 绑定成功后，直接提现
            submitBind();
        } else if (id == R.id.close) {
            finish();
        }
    }

    public final void loadBindInfo() {
        // Real-name mode fetches stored identity data for the current user; manual mode only
        // focuses the first field.
        if (bindType == BIND_TYPE_REAL_NAME) {
            // 实名认证绑定信息回填
            QianfanApi.fetchRealNameInfo(UserPrefs.getUserId(), new ResponseCallback<MoneyRealNameInfoBean>() {
                @Override
                public void onSuccess(@NonNull MoneyRealNameInfoBean bean) throws Exception {
                    nameInput.setText(bean.getCardName());
                    // The filled name and card number are disabled and greyed so only the Alipay
                    // account can be edited.
                    nameInput.setEnabled(false);
                    nameInput.setTextColor(ContextCompat.getColor(PrizeWithdrawBindDialog.this, R.color.common_999999));
                    cardNumberInput.setText(bean.getCardNum());
                    cardNumberInput.setEnabled(false);
                    cardNumberInput.setTextColor(ContextCompat.getColor(PrizeWithdrawBindDialog.this, R.color.common_999999));
                    // The listener removes itself on the first layout, so the keyboard is
                    // requested once, 500 ms after the Alipay field has been laid out.
                    alipayInput.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            alipayInput.removeOnLayoutChangeListener(this);
                            alipayInput.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showKeyboard(true, alipayInput);
                                }
                            }, 500);
                        }
                    });
                    // Success, error and failure all reset the state view to 0, so the form
                    // becomes usable even when the lookup fails and the fields must be typed.
                    stateView.setViewState(0);
                }

                @Override
                public void onError(int code, @NonNull String message) throws Exception {
                    super.onError(code, message);
                    ToastUtils.showToastDefault(message);
                    stateView.setViewState(0);
                }

                @Override
                public void onFail(@NonNull Throwable e) {
                    super.onFail(e);
                    ToastUtils.showToastRes(R.string.live_network_error);
                    stateView.setViewState(0);
                }
            });
        } else if (bindType == BIND_TYPE_MANUAL) {
            stateView.setViewState(0);
            // Same one-shot layout listener as the real-name case, but it focuses the name field.
            nameInput.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    nameInput.removeOnLayoutChangeListener(this);
                    nameInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(true, nameInput);
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Each watcher recomputes the button state on every change to any of the three fields, so
     * clearing any one field disables submit again.
     */
    public final void addInputWatchers() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(isInputComplete());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(isInputComplete());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alipayInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(isInputComplete());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks only for emptiness: a single space in each field counts as complete, and no format
     * check is made on the card number or account.
     */
    public final boolean isInputComplete() {
        return !TextUtils.isEmpty(nameInput.getText())
                && !TextUtils.isEmpty(cardNumberInput.getText())
                && !TextUtils.isEmpty(alipayInput.getText());
    }

    /**
     * Sends the three fields as typed, with no trimming, to the bind request for the current user.
     */
    public final void submitBind() {
        String cardNumber = cardNumberInput.getText().toString();
        String name = nameInput.getText().toString();
        String account = alipayInput.getText().toString();
        QianfanApi.extractBindCard(UserPrefs.getUserId(), name, cardNumber, account,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String result) throws Exception {
                        // When the withdraw info has its captcha flag set, the bind alone counts
                        // as done and the screen closes; otherwise the withdrawal is requested
                        // immediately.
                        if (bindInfo.isCaptchaShow()) {
                            ToastUtils.showToastDefault("信息更新成功！");
                            PrizeWithdrawBindDialog.this.finish();
                        } else {
                            requestWithdraw(PrizeWithdrawBindDialog.this, bindInfo);
                        }
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        super.onError(code, message);
                        // On a server error the message is shown and the screen stays open so the
                        // user can correct the fields and submit again.
                        ToastUtils.showToastDefault(message);
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtils.showToastRes(R.string.live_network_error);
                    }
                });
    }

    /**
     * Withdraws the full coin value from the passed info to Alipay; the third argument is passed
     * as null.
     */
    public final void requestWithdraw(Context context, MoneyInfoBean infoBean) {
        QianfanApi.withdrawToAlipay(UserPrefs.getUserId(), infoBean.getCoin(), null,
                new ResponseCallback<MoneyWithdrawSuccessBean>() {
                    @Override
                    public void onSuccess(@NonNull MoneyWithdrawSuccessBean bean) throws Exception {
                        // Opens the success screen with the amount the server returned, posts a
                        // SelectionState event with 4096 on the default EventBus, then closes this
                        // screen.
                        MoneyWithdrawSuccessActivity.start(context, bean.getOutCoin());
                        EventBus.getDefault().post(new SelectionState(4096));
                        PrizeWithdrawBindDialog.this.finish();
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        super.onError(code, message);
                        // If MoneyWithdrawActivity.showWithdrawError reports that it handled the
                        // code, the plain toast is skipped so the error is not shown twice.
                        if (MoneyWithdrawActivity.showWithdrawError(code, message)) {
                            return;
                        }
                        ToastUtils.showToastDefault(message);
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtils.showToastRes(R.string.live_network_error);
                    }
                });
    }

    /**
     * 监听键盘的显示与隐藏
     */
    public final void observeKeyboard() {
        // Registered against this activity so KeyboardObserverManager.releaseActivity in onDestroy
        // can drop it; the height and window-size callbacks are left empty.
        KeyboardObserverManager.getInstance().register(PrizeWithdrawBindDialog.this, new KeyboardListener() {

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // While the keyboard is up, every hint uses the normal grey, even for empty
                // fields.
                nameInput.setHintTextColor(ContextCompat.getColor(PrizeWithdrawBindDialog.this, R.color.common_999999));
                cardNumberInput.setHintTextColor(ContextCompat.getColor(PrizeWithdrawBindDialog.this, R.color.common_999999));
                alipayInput.setHintTextColor(ContextCompat.getColor(PrizeWithdrawBindDialog.this, R.color.common_999999));
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                // When the keyboard hides, each field is checked on its own, so only the empty
                // ones get a red hint.
                refreshHintColor(nameInput);
                refreshHintColor(cardNumberInput);
                refreshHintColor(alipayInput);
            }

            @Override
            public void onKeyboardHeightChange(int keyboardHeightChange) {

            }

            @Override
            public void onWindowSizeChange(int windowSize) {

            }
        });
    }

    /**
     * 输入为空时提示文字标红，否则恢复默认颜色
     */
    public final void refreshHintColor(EditText editText) {
        if (TextUtils.isEmpty(editText.getText())) {
            // For example, if only the Alipay field is empty when the keyboard closes, its hint
            // turns red while the other two stay grey.
            editText.setHintTextColor(Color.parseColor("#ff3b30"));
        } else {
            editText.setHintTextColor(ContextCompat.getColor(this, R.color.common_999999));
        }
    }

    public final void showKeyboard(boolean isShow, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isShow) {
            // Focusability is forced on before requestFocus, because a field that cannot take
            // focus would not receive the soft input.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        } else {
            // The hide branch needs the field's window token; no caller in this class passes
            // false.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
