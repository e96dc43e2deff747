/*
 * Logs a user in with a phone number and a one-time SMS or voice code through the passport SDK.
 * onCreate builds the views and loads an image captcha by simulating a click on it.
 * requestVerificationCode checks the number, sends it with the current ctoken and the typed image
 * code, then starts a 60-second countdown, or reveals the captcha area for certain statuses.
 * submitLogin locks the form, runs a background progress loop guarded by loggingIn, and calls
 * loginByMobile. On success that either opens password creation or hands the passport and session
 * token to LoginManager; every finishing path calls resetRegisterButton to end the loop and unlock
 * the form.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import passport.PassportActivityHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util2.PhoneValidator;

import app.stat.StatReporter;

import app.util.LoginLogger;
import app.util.ToastUtils;

import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.core.beans.GetImageVCodeData;
import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.loginModule.module.login.ui.ForbiddenDialog;

import io.reactivex.functions.Consumer;

import io.reactivex.annotations.NonNull;

import java.util.Map;
import java.util.TreeMap;

import login.sso.LoginPrefs;

import app.login2.LoginManager;


import util.MainThread;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

/**
 * 新的手机号登录Activity
 *
 */
public class PassportMobileLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone number a caller may pass in; initViews applies it after the stored number, so it wins
     * when both exist.
     */
    public static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
    public static final String EXTRA_SMS_LOGIN_PARAMS = "EXTRA_SMS_LOGIN_PARAMS";
    public static final int REQUEST_CODE_ALT = 256;
    /**
     * Request code used by launchForResult, so the caller can match the result in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 512;

    private Button getCodeButton;
    private Button registerButton;
    private EditText accountInput;
    private TextView tipText;
    private TextView warnText;
    private ProgressBar progressBar;
    private EditText phoneCodeInput;
    private EditText verificationCodeInput;
    private View clearInputView, verificationCodeLayout;
    private ImageView verificationImage;
    private TextView verificationText, voiceCodeText;

    private Handler handler;
    /**
     * Read by the background progress loop, which keeps spinning while this is true;
     * resetRegisterButton sets it false to stop the loop.
     */
    private boolean loggingIn;
    /**
     * Seconds left before a new code may be requested; set to 60 on each successful code request
     * and counted down to 0 by countdownRunnable.
     */
    private int countdownSeconds = 60;
    /**
     * Incremented about every 10 ms while logging in; the bar shows it modulo 100, so after 250
     * ticks the bar is at 50.
     */
    private int progressCounter;
    private PassportSDKUtil passportSDK;
    private PassportActivityHelper passportActivityHelper = new PassportActivityHelper(this);

    /**
     * Timestamp string created on each captcha refresh and sent with getImageVCode; the same value
     * goes to getVCode along with the typed image code.
     */
    private String ctoken;
    /**
     * Set true by the 40105/40108 branch of requestVerificationCode and cleared after focus is
     * taken, so only the first refresh after that demand moves focus.
     */
    private boolean imageCodeRequired;// 刷新图形码后是否让图形码输入框获取焦点
    private boolean passwordSetPending;
    private String lastRequestedPhone;

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT makes any result set here go back to whoever started the
     * calling activity for a result, not to the calling activity itself.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PassportMobileLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }

    /**
     * Started for a result with REQUEST_CODE_LOGIN, so the caller receives this activity's result
     * directly.
     */
    public static void launchForResult(Activity activity) {
        Intent intent = new Intent(activity, PassportMobileLoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_moble_login, R.string.login_sms_code);
        ForbiddenDialog.checkDeviceForbidden(this);
        // The SDK must be assigned before initViews, because initViews fires a captcha click that
        // calls passportSDK right away.
        passportSDK = app.login.LoginManager.getInstance().getSdk();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown posts so countdownRunnable does not touch views after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取验证码按钮的倒计时
     */
    private Runnable countdownRunnable = new Runnable() {
        // Each run decrements, disables both code buttons, shows the seconds left and reposts
        // itself one second later. Starting from 60, runs show 59 down to 0, and the next run,
        // about 60 seconds in, re-enables the buttons and restores the default text.
        public void run() {
            if (countdownSeconds > 0) {
                countdownSeconds--;
                getCodeButton.setEnabled(false);
                voiceCodeText.setEnabled(false);
                getCodeButton.setText(getString(R.string.login_regant_code, countdownSeconds));
                handler.postDelayed(this, 1000);
            } else {
                getCodeButton.setEnabled(true);
                voiceCodeText.setEnabled(true);
                getCodeButton.setText(R.string.login_gant_code);
            }
        }
    };


    private void showToast(int resId) {
        ToastUtils.showToastRes(resId);
    }

    private void initViews() {
        // Created on the main thread during onCreate, so countdown posts run on the UI thread.
        handler = new Handler();
        accountInput = findViewById(R.id.et_account_register);
        phoneCodeInput = findViewById(R.id.et_phone_code);
        getCodeButton = findViewById(R.id.bt_gain_code);
        registerButton = findViewById(R.id.btn_register);
        tipText = findViewById(R.id.tv_tip);
        warnText = findViewById(R.id.tv_warn);
        clearInputView = findViewById(R.id.iv_account_clear_input);
        progressBar = findViewById(R.id.progressBar);

        verificationCodeInput = findViewById(R.id.et_verification_code_register);
        verificationCodeLayout = findViewById(R.id.ll_verification_code);
        verificationText = findViewById(R.id.tv_verific);
        verificationImage = findViewById(R.id.view_verific);
        voiceCodeText = findViewById(R.id.tv_voice_code);

        clearInputView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verificationImage.setOnClickListener(this);
        verificationText.setOnClickListener(this);
        voiceCodeText.setOnClickListener(this);

        // The listener is already set on the line above, so this click goes through onClick and
        // fetches the first captcha image as soon as the screen opens.
        verificationImage.performClick();

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear icon is shown only while the number field has text; clearing the field
                // hides it again.
                if (charSequence.length() > 0) {
                    clearInputView.setVisibility(View.VISIBLE);
                } else {
                    clearInputView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Restores the last number used. If restoring throws, for example a null stored value
        // failing at length(), the stored number is reset to empty instead.
        try {
            String phone = LoginPrefs.getMobileLogin();
            accountInput.setText(phone);
            accountInput.setSelection(phone.length());
        } catch (Exception e) {
            LoginPrefs.setMobileLogin("");
        }

        // Applied after the stored number, so an intent-supplied phone replaces it in the field.
        String phone = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        if (!TextUtils.isEmpty(phone)) {
            accountInput.setText(phone);
            accountInput.setSelection(phone.length());
        }
    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        // Passed along, but requestVerificationCode re-reads the field itself.
        String phone = accountInput.getText().toString();

        if (clickId == R.id.tv_voice_code) {// 语音验证码
            StatReporter.report(103001, 100, null);
            requestVerificationCode(phone, true);
        } else if (clickId == R.id.bt_gain_code) {// 获取验证码
            StatReporter.report(120001, 120, null);
            requestVerificationCode(phone, false);

        } else if (clickId == R.id.btn_register) {// 提交登录
            submitLogin();

        } else if (clickId == R.id.tv_verific || clickId == R.id.view_verific) {// 图像验证码
            Map<String, String> map = new TreeMap<>();
            // A fresh token on every refresh, so a code typed for an older image is paired with
            // the old token, not the new one.
            ctoken = String.valueOf(System.currentTimeMillis());
            map.put("ctoken", ctoken);
            passportSDK.getImageVCode(activity, ctoken, new HttpCallBack<GetImageVCodeData>() {
                @Override
                public void onSuccess(GetImageVCodeData getImageVCodeData) {
                    // On success the new image replaces the fallback label, and any typed image
                    // code is cleared because it belonged to the previous image.
                    if (getImageVCodeData.isSuccessful()) {
                        Bitmap bitmap = getImageVCodeData.getImageData();
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                verificationText.setVisibility(View.INVISIBLE);
                                verificationImage.setVisibility(View.VISIBLE);
                                verificationImage.setImageBitmap(bitmap);
                                verificationCodeInput.setText("");
                                if (imageCodeRequired) {
                                    verificationCodeInput.requestFocus();
                                    imageCodeRequired = false;
                                }
                            }
                        });
                    } else {
                        // On a rejected request the text label comes back; since tv_verific also
                        // routes to this branch, tapping it retries.
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                verificationText.setVisibility(View.VISIBLE);
                                verificationImage.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    // Logs the SDK's suggested text for the returned status, whether the request
                    // succeeded or not.
                    LoginLogger.log(
                            String.format("#手机验证码登录->获取图形码,请求结果：%s",
                                    passportSDK.getSuggestTextByStatus(activity,
                                            getImageVCodeData.getStatus())));
                }

                @Override
                public void onFailure(Exception e) {
                    // On a network failure the retry label is shown, the same as for a rejected
                    // request.
                    MainThread.runAndWait(new Runnable() {
                        @Override
                        public void run() {
                            verificationText.setVisibility(View.VISIBLE);
                            verificationImage.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });

        } else if (clickId == R.id.iv_account_clear_input) {// 清除手机号
            // Clearing the text also hides the clear icon through the text watcher.
            accountInput.setText("");
            accountInput.requestFocus();
        }
    }

    /**
     * 提交登录信息
     */
    private void submitLogin() {
        // Only the code is checked here, not the phone. An empty code shows a warning, which also
        // runs resetRegisterButton, and no request is sent.
        String phone = accountInput.getText().toString();
        String verificationCode = phoneCodeInput.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            showWarning(R.string.login_phone_code_hint);
            return;
        }
        // Locks the form before the request, so a second tap cannot submit twice while the first
        // is pending.
        showLoginProgress();
        loginByMobile(phone, verificationCode);
    }


    /**
     * 提交手机号和登录类型，获取短信或者语音验证码
     *
     * @param phone    手机号
     * @param isYSTest 是否语音验证码
     */
    private void requestVerificationCode(String phone, final boolean isYSTest) {
        phone = accountInput.getText().toString();// 不管传入的是什么，还是取编辑框中的最新值
        if (TextUtils.isEmpty(phone)) {
            showWarning(R.string.login_empty_phone_tip);
            return;
        }
        // PhoneValidator must accept the number; the empty check above runs first, so an empty
        // field gets its own message.
        if (!PhoneValidator.isPhoneNumber(phone)) {
            showWarning(R.string.login_wrong_cell_tip);
            return;
        }

        // 避免重复获取验证码
        getCodeButton.setEnabled(false);

        // 记住输入的手机号
        LoginPrefs.setMobileLogin(phone);

        // Image captcha text sent with the request; it is empty while the captcha area is hidden.
        String authcode = verificationCodeInput.getText().toString();
        LoginLogger.log(String.format("#手机验证码登录->获取验证码"));

        // "86" is the country calling code and "signin" the purpose; ctoken ties the request to
        // the captcha image currently shown.
        passportSDK.getVCode(activity, "86", phone, "signin", isYSTest, authcode, ctoken,
                new HttpCallBack<DefaultData>() {

                    @Override
                    public void onSuccess(final DefaultData data) {
                        // Success restarts the countdown from 60 and enables the login button, so
                        // the user can submit the received code.
                        if (data.isSuccessful()) {
                            //60秒的倒计时
                            MainThread.runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    countdownSeconds = 60;
                                    handler.post(countdownRunnable);
                                    registerButton.setEnabled(true);
                                    if (isYSTest) {
                                        showToast(R.string.voicecode_send_success);
                                    } else {
                                        showToast(R.string.smscode_send_success);
                                    }
                                }
                            });
                        } else {
                            // Rejection re-enables the get-code button, so the user can try again
                            // after fixing the problem.
                            MainThread.runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    getCodeButton.setEnabled(true);
                                }
                            });
                            // Statuses 40105 and 40108 reveal the captcha area and refresh the
                            // image with focus; 40201 and 40109 show toasts; any other status is
                            // only logged below.
                            switch (data.getStatus()) {
                                case 40105:
                                case 40108:
                                    // 显示图形验证码输入区并刷新图片
                                    MainThread.runAndWait(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageCodeRequired = true;
                                            verificationCodeLayout.setVisibility(View.VISIBLE);
                                            // This click runs the captcha branch of onClick,
                                            // creating a new ctoken for the next code request.
                                            verificationImage.performClick();
                                        }
                                    });
                                    break;
                                case 40201:
                                    showToast(R.string.code_send_count_limit);
                                    break;
                                case 40109:
                                    showToast(R.string.bind_warn);
                                    break;
                                default:
                                    break;
                            }
                        }
                        LoginLogger.log(String.format("#手机验证码登录->获取验证码,请求结果：%s",
                                passportSDK
                                        .getSuggestTextByStatus(activity,
                                                data.getStatus())));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure re-enables the button and cancels any pending
                        // countdown post.
                        showToast(R.string.connect_error_tip);
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                getCodeButton.setEnabled(true);
                                handler.removeCallbacks(countdownRunnable);
                            }
                        });
                    }
                });
    }

    /**
     * Undoes showLoginProgress; with loggingIn false, the worker loop exits at its next check,
     * within about 10 ms.
     */
    private void resetRegisterButton() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        loggingIn = false;
    }

    /**
     * Everything here must be undone by resetRegisterButton, which every success, failure and
     * warning path eventually calls.
     */
    private void showLoginProgress() {
        // 锁定界面
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        loggingIn = true;

        // 跑进度
        progressCounter = 0;
        // The loop runs on a new thread so its sleeps do not block the UI; each bar update is
        // posted back with runOnUiThread.
        Observable.just(Void.class)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(@NonNull Class<Void> voidClass) throws Exception {
                        // Each pass sleeps 10 ms, so the bar takes about a second to go from 0 to
                        // 99 and then wraps around.
                        while (loggingIn) {
                            Thread.sleep(10);
                            progressCounter++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progressCounter % 100);
                                }
                            });

                        }
                    }
                });
    }

    /**
     * Shows the tip for 3 seconds and releases the locked form, so any tip also ends a pending
     * login state.
     */
    private void showTip() {
        tipText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(View.GONE);
            }
        }, 3000);
        resetRegisterButton();
    }

    private void showTipText(String tip) {
        tipText.setText(tip);
        showTip();
    }

    private void showTip(int res) {
        tipText.setText(res);
        showTip();
    }

    /**
     * Same 3-second pattern for the warning line, also calling resetRegisterButton, which is why
     * the empty-code check in submitLogin unlocks the form.
     */
    private void showWarning() {
        warnText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                warnText.setVisibility(View.GONE);
            }
        }, 3000);
        resetRegisterButton();
    }

    private void showWarningText(String tip) {
        warnText.setText(tip);
        showWarning();
    }

    private void showWarning(int res) {
        warnText.setText(res);
        showWarning();
    }

    /**
     * 提交登录请求
     */
    private void loginByMobile(String phone, String verificationCode) {
        LoginLogger.log("#进行手机验证码登录，请求");

        // 提交登录请求
        passportSDK.loginByMobile(activity, "86", phone, verificationCode, new HttpCallBack<PassportLoginData>() {
            @Override
            public void onSuccess(final PassportLoginData data) {
                // On success the response carries the passport, the app session token and whether
                // a password still has to be set.
                if (data.isSuccessful()) {
                    StatReporter.report(120002, 120, null);
                    final String passport = data.getData().passport;
                    final String appToken = data.getData().appSessionToken;
                    final boolean needSetPwd = data.getData().needSetPwd;
                    MainThread.runAndWait(new Runnable() {
                        @Override
                        public void run() {
                            // If a password is required, it opens password creation with the
                            // passport and token and unlocks the form; otherwise LoginManager runs
                            // the SSO login with type 2 and unlocks the form in its onDone
                            // callback.
                            if (needSetPwd) {
                                PassportCreatePasswordActivity.start(activity,
                                        passport, appToken);
                                resetRegisterButton();
                            } else {
                                int loginType = 2;

                                LoginManager loginManager = new LoginManager(activity, new LoginManager.LoginCallback() {
                                    @Override
                                    public void onDone() {
                                        resetRegisterButton();
                                    }
                                });
                                loginManager.ssoLogin(passport, appToken, loginType);
                            }
                        }
                    });
                } else {
                    // Known failure statuses get fixed messages (40001 and 40101 share one); any
                    // other status shows the SDK's suggested text. The form is then unlocked on
                    // the main thread.
                    switch (data.getStatus()) {
                        case 40001:
                        case 40101:
                            ToastUtils.showToastDefault("手机验证码错误");
                            break;
                        case 40102:
                            ToastUtils.showToastDefault("请重新获取验证码");
                            break;
                        case 40301:
                            ToastUtils.showToastDefault("帐号异常");
                            break;
                        default:
                            ToastUtils.showToastDefault(passportSDK.getSuggestTextByStatus(activity, data.getStatus()));
                            break;
                    }
                    MainThread.runAndWait(new Runnable() {
                        @Override
                        public void run() {
                            resetRegisterButton();
                        }
                    });
                }

                // Reported for every server response, success or failure, with the SDK's suggested
                // text as the reason.
                StatReporter.report(120003, 120,
                        StatReporter.ParamBuilder.obtain()
                                .put("type", "手机验证码")
                                .put("reason",
                                        passportSDK.getSuggestTextByStatus(activity, data.getStatus()))
                                .toJsonAndRecycle());

                LoginLogger.log(
                        "#进行手机验证码登录，请求结果rs=" + passportSDK.getSuggestTextByStatus(activity,
                                data.getStatus()));
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure unlocks the form on the main thread and then shows the
                // connection error toast.
                MainThread.runAndWait(new Runnable() {
                    @Override
                    public void run() {
                        resetRegisterButton();
                    }
                });
                showToast(R.string.connect_error_tip);
            }
        });
    }
}
