/*
 * Runs the phone-number login screen: the user enters a mobile number, may have to solve an image
 * captcha, requests an SMS or voice code, then submits that code to log in. onClick handles every
 * button; requestSmsCode sends the code request and starts the resend countdown. submitLogin
 * chains loginWithSmsCode into either the set-password screen or loginWithPassport, which stores
 * the session and hands off to PassportLoginActivity. startProgress and resetRegisterButton share
 * isLoading and progressCount with a background thread that animates the progress bar, so every
 * path that starts a login must end in a reset. A token created on each captcha fetch is kept in
 * captchaToken and sent with the next code request.
 */
package com.sohu.qianfan.module.login.newlogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evgenii.jsevaluator.JsEvaluator;
import com.google.gson.JsonObject;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;

import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.module.bean.UserLoginBean;
import com.sohu.qianfan.module.login.ui.ForbiddenDialog;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import app.net.Response;
import app.util2.PhoneValidator;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

import app.stat.StatReporter;
import login.sso.LoginPrefs;
import app.agent.AppKeyInfo;
import app.runtime.LegacyResultDeserializer;
import app.thirdparty.LoginHttpModule;
import app.util.CookieHelper;
import app.util.UserPrefs;
import io.reactivex.functions.Consumer;
import app.prefs.PrefsStore;
import res.R;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import java.util.TreeMap;

public class PassportMobileLoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
    public static final String EXTRA_SMS_LOGIN_PARAMS = "EXTRA_SMS_LOGIN_PARAMS";

    /**
     * Request code that callers can match in onActivityResult; startForResult passes the same
     * value as the literal 512.
     */
    public static final int REQUEST_CODE_MOBILE_LOGIN = 512;
    public static final int REQUEST_CODE_LOGIN_FLOW = 256;
    private View loginCodeLayout;
    private EditText phoneInput, captchaInput, smsCodeInput;
    private TextView warnText, tipText;


    private View clearPhoneButton;
    private Button getCodeButton;
    private Button registerButton;
    private ProgressBar progressBar;
    private ImageView captchaImage;
    private TextView captchaHint, voiceCodeText;
    private CheckBox agreeCheckBox;
    private JsEvaluator jsEvaluator = new JsEvaluator(this);
    private Handler handler;
    /**
     * Millisecond timestamp string created on each captcha fetch in onClick. The same value goes
     * with the image request and, when a captcha is typed, with the code request.
     */
    private String captchaToken;
    /**
     * Set when a code request fails with 40105 or 40108. The next successful captcha load moves
     * focus to the captcha field once and then clears this flag.
     */
    private boolean shouldFocusCaptcha;
    private String loginParams;
    private boolean hasLoginParams;


    /**
     * Shared with the background thread started in startProgress: isLoading keeps that thread's
     * loop running, and progressCount is its tick count, shown modulo 100.
     */
    private int progressCount;
    private boolean isLoading;

    /**
     * Seconds left before the code buttons re-enable. Each run decrements first, so after a reset
     * to 60 the label shows 59 at once and reaches 0 after 59 more seconds. The run after that,
     * about 60 s after the start, finds 0 and restores both buttons.
     */
    private int countdown = 60;
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                countdown--;
                // Both the SMS and voice buttons stay disabled for the whole countdown, so neither
                // kind of code can be requested again early.
                getCodeButton.setEnabled(false);
                voiceCodeText.setEnabled(false);
                getCodeButton.setText(getString(R.string.login_regant_code, countdown));
                handler.postDelayed(this, 1000);
            } else {
                getCodeButton.setEnabled(true);
                voiceCodeText.setEnabled(true);
                getCodeButton.setText(R.string.login_gant_code);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_moble_login, R.string.login_sms_code);
        ForbiddenDialog.checkDeviceForbidden(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token clears every pending post on this handler, which stops the countdown
            // from touching views after destruction. Warnings and tips post through their own
            // Handler instances, so they are not cleared here.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        // Created before anything else in setup, because the countdown runnable posts through it.
        handler = new Handler();
        loginCodeLayout = findViewById(R.id.ll_verification_code);
        phoneInput = findViewById(R.id.et_account_register);
        captchaInput = findViewById(R.id.et_verification_code_register);
        warnText = findViewById(R.id.tv_warn);
        tipText = findViewById(R.id.tv_tip);
        clearPhoneButton = findViewById(R.id.iv_account_clear_input);
        smsCodeInput = findViewById(R.id.et_phone_code);
        getCodeButton = findViewById(R.id.bt_gain_code);
        registerButton = findViewById(R.id.btn_register);
        progressBar = findViewById(R.id.progressBar);
        captchaImage = findViewById(R.id.view_verific);
        captchaHint = findViewById(R.id.tv_verific);
        voiceCodeText = findViewById(R.id.tv_voice_code);
        agreeCheckBox = findViewById(R.id.cb_login_agree);
        // The agreement state is written to PrefsStore on every change and read back just below,
        // so it carries over between visits.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.put("KEY_HAS_READ_SERVICE", isChecked);
            }
        });
        boolean readPolicy = (boolean) PrefsStore.get("KEY_HAS_READ_SERVICE", false);
        agreeCheckBox.setChecked(readPolicy);


        TextView copyrightView = findViewById(R.id.tv_copyright);
        // The spans index the resource text directly: characters 7 to 11 link to the service
        // terms, and 14 to the end link to the privacy policy. Rewording bind_phone_agree_privacy
        // therefore means keeping these offsets aligned.
        SpannableString copyrightString = new SpannableString(getString(R.string.bind_phone_agree_privacy));
        copyrightString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 服务条款
                QFWebViewActivity.openUrl(mContext, "https://web.example/kefu/h5/operate-user-service.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text dark, bold and without an underline, instead of the default
                // link style.
                ds.setColor(ContextCompat.getColor(mContext, R.color.common_333333));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        copyrightString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 隐私政策
                QFWebViewActivity.openUrl(mContext, "https://mobile.example/feh5/help/special/user_secret/index.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mContext, R.color.common_333333));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, 14, copyrightString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        copyrightView.setText(copyrightString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // does not respond.
        copyrightView.setMovementMethod(LinkMovementMethod.getInstance());

        clearPhoneButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        captchaHint.setOnClickListener(this);
        voiceCodeText.setOnClickListener(this);
        // Fetches the first captcha image at startup, through the same onClick branch that manual
        // refreshes use.
        captchaImage.performClick();

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the phone field has text.
                if (s.length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Restores the last number saved by requestSmsCode. Any exception here, such as calling
        // length() on a null value, wipes the stored number instead of crashing.
        try {
            String phone = LoginPrefs.getMobileLogin();
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        } catch (Exception e) {
            LoginPrefs.setMobileLogin("");
        }
        // A number passed in the intent overrides the stored one.
        String phone = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click, but only the two code-request branches use it.
        String account = phoneInput.getText().toString();
        if (id == R.id.tv_voice_code) {// 发送语音验证码
            StatReporter.report(103001, 100, null);
            requestSmsCode(account, true);
        } else if (id == R.id.bt_gain_code) { // 发送手机验证码
            StatReporter.report(120001, 120, null);
            requestSmsCode(account, false);
        } else if (id == R.id.btn_register) { // 登录并注册
            // Login runs only when the agreement box is checked; submitting also records agreement
            // in PrefsStore.
            if (agreeCheckBox.isChecked()) {
                submitLogin();
                PrefsStore.put("KEY_HAS_READ_SERVICE", true);
            } else {
                ToastUtil.show("请同意《服务条款》和《示例直播隐私政策》");
            }
        } else if (id == R.id.tv_verific || id == R.id.view_verific) {// 抓取验证码
            TreeMap<String, String> param = new TreeMap<>();
            // A fresh timestamp is both sent as ctoken and kept in captchaToken. A later code
            // request therefore carries the token of the image currently shown.
            param.put("ctoken", captchaToken = String.valueOf(System.currentTimeMillis()));
            HttpRequest.get("https://api.passport.example/sapi/captcha", param)
                    .setInterceptor(PassportApi.create())
                    .enqueue(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(@NonNull JsonObject value) throws Exception {
                            super.onSuccess(value);
                            // The content field holds the image as Base64; it is decoded to bytes
                            // and then to a Bitmap.
                            String bitmapBase64 = value.get("content").getAsString();
                            byte[] decode = Base64.decode(bitmapBase64, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            captchaHint.setVisibility(View.INVISIBLE);
                            captchaImage.setVisibility(View.VISIBLE);
                            captchaImage.setImageBitmap(bitmap);
                            // Clears any old answer, since it belongs to the previous image.
                            captchaInput.setText("");
                            if (shouldFocusCaptcha) {
                                captchaInput.requestFocus();
                                shouldFocusCaptcha = false;
                            }
                        }

                        @Override
                        public void onErrorOrFail() {
                            super.onErrorOrFail();
                            // On failure the tappable hint replaces the image. Because the hint
                            // also triggers this branch, tapping it retries the fetch.
                            captchaHint.setVisibility(View.VISIBLE);
                            captchaImage.setVisibility(View.INVISIBLE);
                        }
                    });
        } else if (id == R.id.iv_account_clear_input) {// 清空账号
            phoneInput.setText("");
            phoneInput.requestFocus();
        }
    }


    private void submitLogin() {
        String mobile = phoneInput.getText().toString();
        String mcode = smsCodeInput.getText().toString();
        // Only the SMS code is checked for emptiness; the phone number is sent as typed.
        // showWarningRes also resets the register button.
        if (TextUtils.isEmpty(mcode)) {
            showWarningRes(R.string.login_phone_code_hint);
            return;
        }
        // 注册并登录
        startProgress();
        loginWithSmsCode(mobile, mcode);
    }

    /**
     * 调用短信登录接口，登录后若未设置密码，进入设置页
     */
    private void loginWithSmsCode(String mobile, String mcode) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("mobile", mobile);
        param.put("mcode", mcode);
        // On success the response carries passport, appSessionToken and needSetPwd. These decide
        // between the set-password screen and loginWithPassport.
        PassportApi.post("https://api.passport.example/sapi/login/mcode", param)
                .enqueue(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(@NonNull JsonObject value) throws Exception {
                        super.onSuccess(value);
                        StatReporter.report(120002, 120, null);
                        String pp = value.get("passport").getAsString();
                        String token = value.get("appSessionToken").getAsString();
                        boolean needSetPassword = value.get("needSetPwd").getAsBoolean();
                        // When a password is still needed, the flow leaves for
                        // PassportCreatePasswordActivity, and the button is reset here because no
                        // further request follows. Otherwise loginWithPassport resets it in its
                        // onFinish.
                        if (needSetPassword) {
                            PassportCreatePasswordActivity.launch(mContext, pp, token);
                            resetRegisterButton();
                        } else {
                            loginWithPassport(pp, token);
                        }
                    }

                    @Override
                    public void onError(int status, @NonNull String error) throws Exception {
                        super.onError(status, error);
                        // Known statuses map to fixed messages, with 40001 and 40101 sharing one;
                        // any other status shows the server's error text. The button reset happens
                        // in onErrorOrFail.
                        switch (status) {
                            case 40001:
                            case 40101:
                                ToastUtil.show("手机验证码错误");
                                break;
                            case 40102:
                                ToastUtil.show("请重新获取验证码");
                                break;
                            case 40301:
                                ToastUtil.show("帐号异常");
                                break;
                            default:
                                ToastUtil.show(error);
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        super.onErrorOrFail();
                        resetRegisterButton();
                    }
                });
    }

    /**
     * 用 passport 和 token 换取用户登录信息
     */
    private void loginWithPassport(String pp, String token) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("pp", pp);
        // Combines the passport and token from the SMS login with device, network and app identity
        // values.
        param.put("gid", LoginHttpModule.getGid());
        param.put("token", token);
        param.put("appvs", DeviceInfo.getInstance().getVersionName());
        param.put("appid", "YOUR_APP_ID");
        param.put("rip", BaseApplication.getIp());
        param.put("ua", AppKeyInfo.getUserAgent());

        HttpRequest.post("https://sso.example/app/sms_login_v2.do", param)
                .setInterceptor(LegacyResultDeserializer.create())
                .enqueue(new ResponseCallback<UserLoginBean>() {
                    @Override
                    public void onResponse(@NonNull Response httpResponse) throws Exception {
                        super.onResponse(httpResponse);
                        if (httpResponse.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                            // Cookies are stored from the raw response headers together with the
                            // app token, but only when the status is success.
                            CookieHelper.saveCookiesFromResponse(httpResponse.getHeaders(), ((UserLoginBean) httpResponse.getData()).apptoken);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull UserLoginBean bean) throws Exception {
                        super.onSuccess(bean);
                        // The session is written to UserPrefs before PassportLoginActivity opens.
                        // isNewUser is passed to it as a string.
                        saveLoginSession(bean);
                        PassportLoginActivity.openLogin(activity, bean.userid, String.valueOf(bean.isNewUser));
                    }

                    private void saveLoginSession(UserLoginBean bean) {
                        UserPrefs.saveLogin(bean.userid);
                        UserPrefs.saveToken(bean.apptoken);
                        UserPrefs.savePassport(bean.passport);
                    }

                    @Override
                    public void onError(int status, @NonNull String error) throws Exception {
                        super.onError(status, error);
                        ToastUtil.show(error);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        ToastUtil.show(R.string.connect_error_tip);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Resetting here ends the progress thread started by submitLogin; the
                        // error and fail handlers only show toasts.
                        resetRegisterButton();
                    }
                });

    }

    /**
     * 启动进度条，等待登录结果
     */
    private void startProgress() {
        // setClickable(false) blocks a second submit while a request is in flight, and setSelected
        // switches the button into its selected state until resetRegisterButton reverses both.
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        progressCount = 0;
        // The loop polls isLoading every 10 ms and bumps progressCount, so the bar cycles 0 to 99
        // about once a second (100 ticks × 10 ms). It runs on a new background thread and only
        // stops when resetRegisterButton clears isLoading, so every exit path of a login attempt
        // must reach that method.
        Observable.just(Void.class).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Class<Void>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Class<Void> aClass) throws Exception {
                while (isLoading) {
                    Thread.sleep(10);
                    progressCount++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressCount % 100);
                        }
                    });
                }
            }
        });
    }

    //重置注册按钮状态
    private void resetRegisterButton() {
        // Clearing isLoading makes the progress thread leave its loop after its current 10 ms
        // sleep. hideWarningLater and hideTipLater also call this, so showing any warning ends a
        // pending loading state.
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        isLoading = false;
    }


    /**
     * 获取手机验证码
     * 40105: 打点验证
     * 40201: 发送短信次数
     */
    private void requestSmsCode(String phone, boolean isVoiceCode) {
        // 验证电话号码
        final String mobile = phoneInput.getText().toString();
        // Validation reads the field again rather than using the phone parameter. The parameter is
        // what goes into the request, and onClick passes the same field text.
        if (TextUtils.isEmpty(mobile)) {
            showWarningRes(R.string.login_empty_phone_tip);
            return;
        }
        if (!PhoneValidator.isPhoneNumber(mobile)) {
            showWarningRes(R.string.login_wrong_cell_tip);
            return;
        }
        // Disabled up front to block repeated taps. The error and fail callbacks re-enable it; on
        // success the countdown does.
        getCodeButton.setEnabled(false);
        // The number is saved before the request is sent, so initViews restores it next time even
        // if sending fails.
        LoginPrefs.setMobileLogin(mobile);
        // 发送请求
        String captcha = captchaInput.getText().toString();
        TreeMap<String, String> param = new TreeMap<>();
        param.put("biz", "signin");
        // True for the voice-code button and false for the SMS button.
        param.put("voice", String.valueOf(isVoiceCode));
        param.put("mobile", phone);
        // 如果使用了打点验证，这里需要填写字段
        if (!TextUtils.isEmpty(captcha)) {
            param.put("captcha", captcha);
            param.put("ctoken", captchaToken);
        }
        HttpRequest.get("https://api.passport.example/sapi/mobile/sendcode", param).setInterceptor(LoginHttpModule.create())
                .setInterceptor(QFHttp.getInstance())
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String value) throws Exception {
                        super.onSuccess(value);
                        // Each success restarts the countdown at 60, and handler.post runs its
                        // first tick right away.
                        countdown = 60;
                        handler.post(countdownRunnable);
                        // The register button is enabled once a code has been sent.
                        registerButton.setEnabled(true);
                        if (isVoiceCode) {
                            showToastRes(R.string.voicecode_send_success);
                        } else {
                            showToastRes(R.string.smscode_send_success);
                        }
                    }

                    @Override
                    public void onError(int status, @NonNull String error) throws Exception {
                        super.onError(status, error);
                        getCodeButton.setEnabled(true);
                        // 40105 and 40108 reveal the captcha row and fetch a new image, with
                        // shouldFocusCaptcha making that load focus the captcha field. Statuses
                        // other than these, 40109 and 40201 only re-enable the button.
                        switch (status) {
                            case 40109:
                                showToastRes(R.string.bind_warn);
                                break;
                            case 40105:
                            case 40108:
                                shouldFocusCaptcha = true;
                                loginCodeLayout.setVisibility(View.VISIBLE);
                                captchaImage.performClick();
                                break;
                            case 40201:
                                showToastRes(R.string.code_send_count_limit);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        showToastRes(R.string.connect_error_tip);
                        getCodeButton.setEnabled(true);
                        // Cancels any pending countdown tick, so the re-enabled button is not
                        // disabled again by it.
                        handler.removeCallbacks(countdownRunnable);
                    }
                });
    }

    /**
     * Thin wrapper so the callbacks above can show a string resource as a toast.
     */
    private void showToastRes(int strId) {
        ToastUtil.show(strId);
    }

    private void showWarning(String warn) {
        warnText.setText(warn);
        hideWarningLater();
    }

    private void showWarningRes(int warnId) {
        warnText.setText(warnId);
        hideWarningLater();
    }

    /**
     * Keeps the warning on screen for 3000 ms using a new Handler, then hides it. The register
     * button is reset too, because submitLogin aborts by showing a warning.
     */
    private void hideWarningLater() {
        warnText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                warnText.setVisibility(View.GONE);
            }
        }, 3000);
        resetRegisterButton();
    }

    private void showTip(String warn) {
        tipText.setText(warn);
        hideTipLater();
    }

    private void showTipRes(int warnId) {
        tipText.setText(warnId);
        hideTipLater();
    }

    /**
     * The same 3000 ms show-then-hide pattern as hideWarningLater, applied to the tip line, and it
     * also resets the register button.
     */
    private void hideTipLater() {
        tipText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(View.GONE);
            }
        }, 3000);
        resetRegisterButton();
    }


    /**
     * Opens this screen for a result, so the caller receives it under request code 512.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, PassportMobileLoginActivity.class);
        // 512 equals REQUEST_CODE_MOBILE_LOGIN.
        activity.startActivityForResult(intent, 512);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PassportMobileLoginActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT hands the caller's pending result target to this activity.
        // Its result then goes to whoever started the caller for a result.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }
}
