/*
 * Binds a phone number to the account using an SMS captcha, then returns the bound number to the
 * caller. Tapping the gain-code button checks the typed number, stores it in cell, and starts both
 * a 60-second resend countdown and the captcha request. When that request succeeds, captchaSent is
 * set, and submitBind sends cell together with the typed code. Back, the left button and a
 * successful bind all go through finishBinding, and skipping reaches finishFlow through onStop.
 * finishFlow runs only once. It clears pending handler callbacks and resets the STORAGE_BIND flag
 * set in onCreate. In the login flow it either completes login or logs out, depending on
 * cellBound.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivity;
import com.sohu.qianfan.setting.SettingActivity;

import app.util.UserPrefs;
import app.util.ToastUtils;
import app.util2.PhoneValidator;
import app.runtime.StatsParams;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.bean.SelectionState;
import app.stat.StatReporter;
import app.login2.LoginManager;
import login.sso.SsoRetryHandler;
import org.greenrobot.eventbus.EventBus;
import app.prefs.PrefsStore;
import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.TreeMap;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Preference key that onCreate sets to 1 and finishFlow resets to 0.
     */
    public static final String STORAGE_BIND = "storage_bind";

    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_DATA = "extra_data";
    public static final int FROM_NEW_BIND = 1;
    public static final int FROM_SKIPPABLE = 2;
    public static final int FROM_LOGIN_FLOW = 3;
    /**
     * Read from EXTRA_FROM in onCreate. It is 0 when the extra is absent, which matches none of
     * the FROM_ constants: the back button works, there is no skip, and there is no login-flow
     * handling.
     */
    private int from;
    /**
     * Set only for FROM_LOGIN_FLOW, from the EXTRA_DATA bundle, and passed on to
     * LoginActivity.onLoginSuccess together with isNew.
     */
    private String bindUserId;
    private String isNew;

    Button gainCodeButton, bindButton;
    private EditText cellInput;
    private EditText smsCodeInput;
    TextView wrongCellHint;
    private View clearInputView;
    Handler handler;
    Runnable countdownRunnable;
    /**
     * The number last accepted by PhoneValidator. submitBind sends this value rather than the
     * current input text, so editing the field after requesting a code does not change which
     * number gets bound.
     */
    String cell;

    //是否已经获取验证码
    boolean captchaSent;
    /**
     * Set by finishBinding. In the login flow it decides between completing login and logging out.
     */
    private boolean cellBound;
    /**
     * Makes finishFlow run once, even though both finishBinding and onStop call it.
     */
    private boolean flowFinished;
    /**
     * Seconds left before the code can be requested again. At 0 the countdown runnable restores
     * the button.
     */
    int countdown;

    /**
     * 判断是否绑定手机，未绑定时弹框提示
     */
    public static void startIfPhoneUnbound(final Activity activity) {
        String bindPhone = UserPrefs.loadMobile();
        if (TextUtils.isEmpty(bindPhone)) {
            final ConfirmDialog dialog = new ConfirmDialog(activity, "请先绑定手机!", R.string.cancel, R.string.bind_phone);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    BindPhoneActivity.startForResult(activity, 0);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 来源于不同用途
     * @see BindPhoneActivity#FROM_SKIPPABLE
     * @see BindPhoneActivity#FROM_LOGIN_FLOW
     */
    public static void startForResultFrom(Activity activity, int requestCode, int from) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * FROM_LOGIN_FLOW needs a bundle holding "userId" and "isNew", because initViews reads it
     * without a null check.
     */
    public static void startForResultWithData(Activity activity, int requestCode, int from, Bundle bundle) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_DATA, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before initViews, which branches on it.
        from = intent.getIntExtra(EXTRA_FROM, 0);

        setContentViewWithTitle(R.layout.activity_bindphone, "绑定手机");
        initViews();
        PrefsStore.put(STORAGE_BIND, 1);
    }

    @Override
    public void onBackPressed() {
        // Back counts as leaving without binding: the empty cell makes cellBound false, and the
        // caller still gets RESULT_OK with an empty EXTRA_BIND_CELL.
        finishBinding("");
    }

    @Override
    public void onStop() {
        super.onStop();
        // isFinishing is false when the screen only goes to the background, so the flow stays open
        // then. This branch also covers the skip button, which calls finish() without
        // finishBinding.
        if(isFinishing()){
            finishFlow();
        }
    }

    public void initViews() {
        // Shared by the countdown, the hiding of the wrong-number hint and the cleanup in
        // finishFlow.
        handler = new Handler();

        gainCodeButton = (Button) findViewById(R.id.bt_gain_code);
        gainCodeButton.setOnClickListener(this);

        cellInput = (EditText) findViewById(R.id.et_bind_cell);
        smsCodeInput = (EditText) findViewById(R.id.et_smscode);
        wrongCellHint = (TextView) findViewById(R.id.tv_cell_wrong);
        clearInputView = findViewById(R.id.iv_account_clear_input);
        bindButton = (Button) findViewById(R.id.bt_bind);

        clearInputView.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        cellInput.addTextChangedListener(this);
        smsCodeInput.addTextChangedListener(this);

        if (from == FROM_NEW_BIND) {
            TextView tvNewBind = (TextView) findViewById(R.id.tv_new_bind);
            TextView tvPassportHint = (TextView) findViewById(R.id.tv_passport_hint);
            tvNewBind.setVisibility(View.VISIBLE);
            tvPassportHint.setVisibility(View.VISIBLE);
        } else if(from == FROM_LOGIN_FLOW) {
            Bundle bundle = getIntent().getBundleExtra(EXTRA_DATA);
            bindUserId = bundle.getString("userId");
            isNew = bundle.getString("isNew");
        }
    }

    /**
     * An empty cell means nothing was bound. For example, "" gives cellBound false, puts "" in
     * EXTRA_BIND_CELL and posts the event with "".
     */
    void finishBinding(String cell) {
        cellBound = !TextUtils.isEmpty(cell);
        Intent intent = getIntent();
        intent.putExtra("EXTRA_BIND_CELL", cell);
        // The result is RESULT_OK even when nothing was bound, so callers must check the extra.
        setResult(RESULT_OK, intent);
        // 通知已绑定/解绑
        EventBus.getDefault().post(new SelectionState(4098, cell));
        // Runs the login-flow handling before finish(). The later call from onStop then returns at
        // once because of flowFinished.
        finishFlow();
        finish();
    }

    private void submitBind() {
        // The only check on the code is that bindButton is enabled just while this field is
        // non-empty.
        String checkCode = smsCodeInput.getText().toString();
        if (!captchaSent) {
            ToastUtils.showToastDefault("请先获取验证码");
            return;
        }
        // Dismissed in onFinish.
        final Dialog loading = LoginManager.createLoadingDialog(mActivity);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("mobile", cell);
        params.put("captcha", checkCode);
        HttpRequest.get("https://sso.service.example/appphoneoperation/bind.do", params).setErrorHandler(new SsoRetryHandler())
                .setSilent(true)
                .enqueue(new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(@NonNull String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        String msg = jsonObject.getString("msg");
                        // Any status other than 1 shows the server message and keeps the screen
                        // open, so the user can retry.
                        if (status != 1) {
                            ToastUtils.showToastDefault(msg);
                        } else {
                            StatReporter.reportAttach("ucenter|mobile", "success", StatsParams.getInstance());
                            ToastUtils.showToastDefault("绑定成功");
                            // Saved before finishing, so startIfPhoneUnbound no longer prompts.
                            UserPrefs.saveMobile(cell);  //App本地保存
                            finishBinding(cell);
                        }
                    }

                    @Override
                    public void onFinish() {
                        loading.dismiss();
                    }
                });
    }

    private void finishFlow() {
        if (flowFinished) {
            return;
        }
        flowFinished = true;
        // A null token removes every pending callback, including countdown ticks and the
        // hint-hiding runnable, so none of them touch views after the flow ends.
        handler.removeCallbacksAndMessages(null);
        PrefsStore.put(STORAGE_BIND, 0);
        // 登录阶段，强制绑定手机，退出手机设置时， 退出登录
        if (from == FROM_LOGIN_FLOW) {
            // A bound number completes the pending login with the stored user id and isNew flag,
            // and closes the login screens. Leaving unbound logs the user out instead.
            if(cellBound) {
                LoginActivity.onLoginSuccess(mActivity, bindUserId, isNew);
                LoginActivity.finishLoginActivities();
            } else {
                StatReporter.report(100072, 100, "");
                SettingActivity.logout2(mActivity);
            }
            StatReporter.report(100010, 100, null);
    }
    }

    private void startCountdown(String cell) {
        countdown = 60;
        // Removes any earlier runnable so that two countdowns never tick at once.
        handler.removeCallbacks(countdownRunnable);
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // The first run is posted at once and turns 60 into 59 on the button. Each later
                // run, one second apart, subtracts one. The run that finds 0 re-enables the
                // button, so it stays disabled for about 60 seconds.
                if (countdown > 0) {
                    countdown--;
                    gainCodeButton.setEnabled(false);
                    gainCodeButton.setText(getString(R.string.login_regant_code, countdown));
                    handler.postDelayed(this, 1000);
                } else {
                    gainCodeButton.setEnabled(true);
                    gainCodeButton.setText(R.string.login_gant_code);
                }
            }
        };
        handler.post(countdownRunnable);

        // 获取手机验证码
        requestCaptcha(cell);
    }

    private void requestCaptcha(String cell) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("mobile", cell);
        params.put("type", "3");
        HttpRequest.get("https://sso.service.example/appphoneoperation/sendcaptcha.do", params).setErrorHandler(new SsoRetryHandler())
                .setSilent(true)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        JSONObject data = new JSONObject(s);
                        int status = data.getInt("status");
                        // Only status 1 marks the captcha as sent. Status -4 and all other
                        // statuses undo the countdown; they show a fixed message or the server's
                        // msg.
                        switch (status) {
                            case 1:
                                captchaSent = true;
                                ToastUtils.showToastDefault("短信发送成功");
                                break;
                            case -4:
                                // 此手机号码已被绑定
                                resetCountdown();
                                ToastUtils.showToastDefault("该号码已绑定");
                                break;
                            default:
                                resetCountdown();
                                String msg = data.getString("msg");
                                ToastUtils.showToastDefault(msg);
                                break;
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable error) {
                        super.onFail(error);
                        resetCountdown();
                        ToastUtils.showToastDefault("网络错误");
                    }
                });
    }

    void resetCountdown() {
        // Setting countdown to 0 makes the next tick of the still-scheduled runnable take its else
        // branch and stop rescheduling.
        countdown = 0;
        gainCodeButton.setEnabled(true);
        gainCodeButton.setText(R.string.login_gant_code);
    }

    @Override
    public void initLeftButton(ImageView iv) {
        // With no back button, a skippable caller's user can only bind or skip.
        if (from == FROM_SKIPPABLE) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishBinding("");
                }
            });
        }
    }

    @Override
    public void initRightTitle(TextView tv) {
        super.initRightTitle(tv);
        if (from == FROM_SKIPPABLE) {
            tv.setText("跳过");
            tv.setVisibility(View.VISIBLE);
            // Skip finishes without finishBinding, so no result is set (the caller sees
            // RESULT_CANCELED) and no event is posted. onStop still runs finishFlow.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.report(100005, 100, null);
                    finish();
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so it re-reads both lengths instead of using s.
        int cellCount = cellInput.getText().length();
        int smsCount = smsCodeInput.getText().length();
        // Only the presence of a code enables binding. The number itself is validated only on the
        // gain-code tap.
        if (smsCount > 0) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
        if (cellCount > 0) {
            clearInputView.setVisibility(View.VISIBLE);
        } else {
            clearInputView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_gain_code:
                if (from == FROM_SKIPPABLE) {
                    StatReporter.report(100006, 100, null);
                } else if(from == FROM_LOGIN_FLOW){
                    StatReporter.report(100009, 100, null);
                }
                String input = cellInput.getText().toString();
                if (PhoneValidator.isPhoneNumber(input)) {
                    cell = input;
                    startCountdown(cell);
                } else {
                    wrongCellHint.setVisibility(View.VISIBLE);
                    // Hides the hint after 3 seconds. Repeated taps queue several hides, and each
                    // one only sets INVISIBLE.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wrongCellHint.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                }
                break;
            case R.id.iv_account_clear_input:
                cellInput.setText("");
                break;
            case R.id.bt_bind:
                StatReporter.reportStat("ucenter|mobile", StatsParams.getInstance());
                if (from == FROM_SKIPPABLE) {
                    StatReporter.report(100007, 100, null);
                } else if(from == FROM_LOGIN_FLOW){
                    StatReporter.report(100008, 100, null);
                }
                // The stats are sent even if submitBind then refuses because no captcha was sent.
                submitBind();
                break;
        }
    }
}
