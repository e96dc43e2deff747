/*
 * Drives login by phone number with an SMS or voice verification code, backed by a picture
 * captcha. initViews wires the views, restores the last phone number and the agreement state, and
 * loads a first captcha image, which also creates a new gid. Asking for a code stores the phone
 * number and whether the server wants a password set. Submitting then calls verifyCode, which
 * picks its endpoint from that flag and either saves the login or hands its parameters to
 * CreatePasswordActivity. The fields phoneNumber, pictureCaptcha, gid and needSetPassword carry
 * state between these steps, so a code must be requested before a submit can reach the server.
 */
package com.sohu.qianfan.module.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportMobileLoginActivity;
import com.sohu.qianfan.preference.QFPreference;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import app.util.UrlSigner;
import app.net.Response;
import app.util.CookieHelper;
import app.util.UserPrefs;
import app.util2.PhoneValidator;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.stat.StatReporter;
import res.R;

import app.login2.LoginManager;

import login.sso.LoginPrefs;
import login.sso.RedirectImageLoader;

import app.prefs.PrefsStore;


import io.reactivex.Observable;

import org.json.JSONObject;

import java.util.TreeMap;

@NBSInstrumented
public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in initViews; a non-empty value replaces the saved phone number in the
     * input.
     */
    public static final String phoneNumberExtra = "EXTRA_PHONE_NUMBER";
    /**
     * Intent extra key under which verifyCode passes its TreeMap of request parameters to
     * CreatePasswordActivity.
     */
    public static final String smsLoginParamsExtra = "EXTRA_SMS_LOGIN_PARAMS";

    private EditText phoneInput, codeInput, smsCodeInput;
    private ProgressBar progressBar;
    private CheckBox agreeCheckBox;
    private Button getCodeButton;
    private Button registerButton;
    private TextView tipText, warnText;
    private TextView verificationText, voiceCodeText;
    private ImageView verificationImage;
    private View clearAccountButton;
    /**
     * Tick count written by the startProgress worker thread; the bar shows it modulo 100.
     */
    private int progressCounter;
    /**
     * Loop condition for the startProgress worker; stopProgress clears it so the thread leaves its
     * loop after its current 10 ms sleep.
     */
    private boolean progressRunning;
    /**
     * Set by captcha-related error responses so that the next loaded captcha image also moves
     * focus into the captcha input; the image callback clears it again.
     */
    private boolean shouldFocusCode;
    /**
     * Seconds left before the get-code button can be used again; sendSmsCode resets it to 60 on
     * each successful send.
     */
    private int countdownSeconds = 60;
    /**
     * True only when a send response holds setPw equal to 0; a missing key reads as -1 and gives
     * false. verifyCode uses it to choose the endpoint and the parameters.
     */
    private boolean needSetPassword;
    /**
     * Number used by verifyCode. requestVoiceCode sets it before sending, while sendSmsCode sets
     * it only after the server accepts the send.
     */
    private String phoneNumber;
    /**
     * Captcha text sent with the last accepted SMS request; the voice path never sets it.
     */
    private String pictureCaptcha;
    /**
     * Captcha session id, replaced every time a captcha image is requested. Code requests and
     * verification send it, so it must match the image the user solved.
     */
    private String gid;
    private Handler handler;
    private View verificationCodeLayout;

    /**
     * One countdown tick per second. Posting it with countdownSeconds at 60 shows 59 at once, then
     * counts down to 0. The run after that finds 0, re-enables the button and restores its label,
     * about 60 seconds after the start.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                countdownSeconds--;
                getCodeButton.setEnabled(false);
                getCodeButton.setText(getString(R.string.login_regant_code, countdownSeconds));
                handler.postDelayed(this, 1000);
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.login_gant_code);
            }
        }
    };

    public static final int MAX_LENGTH = 256;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_moble_login,
                R.string.login_sms_code);
        ForbiddenDialog.checkDeviceForbidden(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so the runnable stops touching the views after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        handler = new Handler();
        verificationCodeLayout = findViewById(R.id.ll_verification_code);
        phoneInput = (EditText) findViewById(R.id.et_account_register);
        codeInput = (EditText) findViewById(R.id.et_verification_code_register);
        warnText = (TextView) findViewById(R.id.tv_warn);
        tipText = (TextView) findViewById(R.id.tv_tip);
        clearAccountButton = findViewById(R.id.iv_account_clear_input);
        smsCodeInput = (EditText) findViewById(R.id.et_phone_code);
        getCodeButton = (Button) findViewById(R.id.bt_gain_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        verificationImage = (ImageView) findViewById(R.id.view_verific);
        verificationText = (TextView) findViewById(R.id.tv_verific);
        voiceCodeText = (TextView) findViewById(R.id.tv_voice_code);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_login_agree);
        // The stored agreement flag follows every change to the checkbox, so the choice is
        // restored the next time the screen opens.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsStore.put("KEY_HAS_READ_SERVICE", isChecked);
            }
        });
        boolean hasReadService = (boolean) PrefsStore.get("KEY_HAS_READ_SERVICE", false);
        agreeCheckBox.setChecked(hasReadService);
        TextView tv_copyright = (TextView) findViewById(R.id.tv_copyright);
        // Both clickable spans below use fixed character ranges (7 to 12 and 14 to the end) in
        // this string resource, so the resource text must keep the link words at those positions.
        SpannableString spannableString = new SpannableString(getString(R.string.bind_phone_agree_privacy));
        ClickableSpan kefuSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                QFWebViewActivity.openUrl(mActivity, "https://www.live.example/kefu/h5/operate-user-service.html");
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mActivity, R.color.common_333333));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        };
        // Marks characters 7 up to 12 as the link to the user service page, drawn bold, without
        // underline and in the common_333333 colour.
        spannableString.setSpan(kefuSpan, 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                QFWebViewActivity.openUrl(mActivity, "https://m.live.example/feh5/help/special/user_secret/index.html");
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mActivity, R.color.common_333333));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        };

        // Marks everything from character 14 to the end as the privacy policy link.
        spannableString.setSpan(privacySpan, 14, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_copyright.setText(spannableString);

        // Without LinkMovementMethod the TextView does not send touches to the ClickableSpans, and
        // the links would not react.
        tv_copyright.setMovementMethod(LinkMovementMethod.getInstance());
        clearAccountButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verificationImage.setOnClickListener(this);
        verificationText.setOnClickListener(this);
        voiceCodeText.setOnClickListener(this);
        // Loads the first captcha image through the same click path as a manual refresh; this also
        // creates the first gid.
        verificationImage.performClick();

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the phone field has text.
                if (s.length() > 0) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Restores the last number saved on a code request. If reading or applying it throws, the
        // stored value is reset to an empty string so the next start begins clean.
        try {
            String userName = LoginPrefs.getMobileLogin();
            phoneInput.setText(userName);
            phoneInput.setSelection(userName.length());
        } catch (Exception e) {
            LoginPrefs.setMobileLogin("");
        }
        // Runs after the restore, so a number passed in the intent takes precedence over the saved
        // one.
        String startPhoneNumber = getIntent().getStringExtra(phoneNumberExtra);
        if (!TextUtils.isEmpty(startPhoneNumber)) {
            phoneInput.setText(startPhoneNumber);
            phoneInput.setSelection(startPhoneNumber.length());
        }
    }

    @Override
    public void onClick(View v) {
        // Each early return below calls onClickEventExit before returning, so every enter call is
        // matched by one exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_voice_code) {
            StatReporter.report(103001, 100, null);
            requestVoiceCode();

        } else if (id == R.id.bt_gain_code) {
            StatReporter.report(120001, 120, null);
            String phone = phoneInput.getText().toString();
            String pictureCaptcha = codeInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showWarnMessage(R.string.login_empty_phone_tip);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The button is disabled before the request starts so a second tap cannot send again.
            // Every failure branch of sendSmsCode turns it back on, and on success the countdown
            // keeps it off. The number is saved now, before any reply, so it is prefilled next
            // time.
            if (PhoneValidator.isPhoneNumber(phone)) {
                getCodeButton.setEnabled(false);
                LoginPrefs.setMobileLogin(phone);
                sendSmsCode(phone, pictureCaptcha);
            } else {
                showWarnMessage(R.string.login_wrong_cell_tip);
            }
        } else if (id == R.id.btn_register) {
            // Without the agreement box checked, only a toast appears and no request is made. A
            // submit with the box checked also stores the agreement flag.
            if(agreeCheckBox.isChecked()) {
                submitSmsCode();
                PrefsStore.put("KEY_HAS_READ_SERVICE", true);
            }else {
                ToastUtil.show("请同意《服务条款》和《示例应用隐私政策》");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
        } else if (id == R.id.tv_verific || id == R.id.view_verific) {
            // Each load calls getPictureCaptchaUrl, which replaces gid. Any captcha typed for an
            // older image therefore no longer matches, which is why the input is cleared when the
            // image arrives.
            new RedirectImageLoader(this, getPictureCaptchaUrl(), new RedirectImageLoader.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String base64) {
                    verificationText.setVisibility(View.INVISIBLE);
                    verificationImage.setVisibility(View.VISIBLE);
                    verificationImage.setImageBitmap(bitmap);
                    codeInput.setText("");
                    if (shouldFocusCode) {
                        codeInput.requestFocus();
                        shouldFocusCode = false;
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    verificationText.setVisibility(View.VISIBLE);
                    verificationImage.setVisibility(View.INVISIBLE);
                }
            }).start();
        } else if (id == R.id.iv_account_clear_input) {
            phoneInput.setText("");
            phoneInput.requestFocus();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Checks the number the same way as the SMS path but takes no countdown. phoneNumber is set
     * before the check, so a later verifyCode uses whatever was typed here. An empty captcha is
     * sent as null.
     */
    private void requestVoiceCode() {
        phoneNumber = phoneInput.getText().toString();
        String pictureCaptcha = codeInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showWarnMessage(R.string.login_empty_phone_tip);
            return;
        }
        if (!PhoneValidator.isPhoneNumber(phoneNumber)) {
            showWarnMessage(R.string.login_wrong_cell_tip);
            return;
        }
        LoginManager.sendVoiceCode(phoneNumber, TextUtils.isEmpty(pictureCaptcha) ? null : pictureCaptcha, new ResponseCallback<String>() {
            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);
                JSONObject json = NBSJSONObjectInstrumentation.init(response.getData());
                int code = json.optInt("code");
                needSetPassword = (json.optInt("setPw", -1) == 0);
                String msg = json.optString("msg");
                // Code 0 enables submitting. Code 106 reloads the captcha, marks it for focus,
                // shows the message and reveals the captcha row. Code 113 only reveals the captcha
                // row. Any other code shows the server message.
                switch (code) {
                    case 0:
                        showTipMessage(R.string.voicecode_send_success);
                        registerButton.setEnabled(true);
                        break;
                    case 106:
                        shouldFocusCode = true;
                        verificationImage.performClick();
                        showWarnMessage(msg);
                        verificationCodeLayout.setVisibility(View.VISIBLE);
                        break;
                    case 113:
                        verificationCodeLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        showWarnMessage(msg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                showToast(R.string.connect_error_tip);
            }
        });
    }

    private String getPictureCaptchaUrl() {
        // gid is reset here as a side effect, so every call starts a new captcha session.
        gid = UrlSigner.buildDeviceId();
        return "https://sso.live.example/phone/app/pic.do?gid=" + gid;
    }

    /**
     * An empty code shows a warning, and showWarnTip also calls stopProgress. Otherwise the
     * progress animation starts before the request, and the request's onFinish stops it.
     */
    private void submitSmsCode() {
        String code = smsCodeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showWarnMessage(R.string.login_phone_code_hint);
            return;
        }
        startProgress();
        verifyCode(code);
    }

    private void verifyCode(String code) {
        // With no phone number, because no code was ever requested, nothing is sent and the
        // progress started by submitSmsCode is undone.
        if (TextUtils.isEmpty(phoneNumber)) {
            stopProgress();
            return;
        }
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", phoneNumber);
        params.put("captcha", code);
        // In set-password mode only mobile, captcha and setPw go to the captcha-check endpoint.
        // Otherwise the captcha and gid are added and the login endpoint is used.
        if (needSetPassword) {
            params.put("setPw", "0");
        } else {
            if (!TextUtils.isEmpty(pictureCaptcha)) {
                params.put("pictureCaptcha", pictureCaptcha);
            }
            params.put("gid", gid);
        }
        String url = needSetPassword ? "https://sso.live.example/phone/app/verifyCaptcha.do"
                : "https://sso.live.example/phone/app/verify.do";

        HttpRequest.get(url, params).enqueue(new ResponseCallback<String>() {
            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);
                JSONObject json = NBSJSONObjectInstrumentation.init(response.getData());
                int code = json.optInt("code");
                String msg = json.optString("msg"), uid = json.optString("uid"), token = json.optString("apptoken"), passport = json.optString("passport");
                switch (code) {
                    case 0:
                        StatReporter.report(120002, 120, null);
                        CookieHelper.saveCookiesFromResponse(response.getHeaders(), token);
                        // The same params map is extended with uid, pictureCaptcha and gid and
                        // passed as a Serializable extra. FLAG_ACTIVITY_FORWARD_RESULT hands any
                        // result this activity was asked for on to CreatePasswordActivity. Either
                        // branch then finishes this screen.
                        if (needSetPassword) {
                            params.put("uid", uid);
                            params.put("pictureCaptcha", pictureCaptcha);
                            params.put("gid", gid);
                            BaseActivity activity = mActivity;
                            Intent intent = new Intent(activity, CreatePasswordActivity.class);
                            intent.putExtra(smsLoginParamsExtra, params);
                            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                        } else {
                            UserPrefs.saveLogin(uid);
                            UserPrefs.saveToken(token);
                            UserPrefs.savePassport(passport);
                            LoginActivity.handleLogin(mActivity, uid, "0");
                        }
                        finish();
                        break;
                    case 106:
                        shouldFocusCode = true;
                        verificationImage.performClick();
                        ToastUtil.show(msg);
                    // Codes 103 and 109 fall through to default with a fixed wrong-code message in
                    // place of the server text.
                    case 103:
                    case 109:
                        msg = "手机验证码错误";
                    default:
                        ToastUtil.show(msg);
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                showToast(R.string.connect_error_tip);
            }

            @Override
            public void onFinish() {
                stopProgress();
            }
        });
    }

    private void startProgress() {
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        progressRunning = true;
        progressCounter = 0;
        // Runs the animation loop on a new thread. It wakes every 10 ms, and each progress update
        // is posted to the UI thread. With 100 steps modulo 100, the bar sweeps from empty to full
        // about once per second until progressRunning is cleared.
        Observable.just(Void.class).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Class<Void>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Class<Void> voidClass) throws Exception {
                while (progressRunning) {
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

    private void stopProgress() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        progressRunning = false;
    }

    private void sendSmsCode(final String phone, final String pictureCaptcha) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", phone);
        params.put("gid", gid);
        if (!TextUtils.isEmpty(pictureCaptcha)) {
            params.put("pictureCaptcha", pictureCaptcha);
        }
        // The send request carries an SSL configuration built by UrlSigner for the sso host. The
        // captcha is added only when typed, and gid must come from the currently shown image.
        HttpRequest.get("https://sso.live.example/phone/app/send_v2.do", params).setSslConfig(UrlSigner.buildLockRequest("sso.live.example"), UrlSigner.getTrustManagers()).enqueue(new ResponseCallback<String>() {

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);
                JSONObject json = NBSJSONObjectInstrumentation.init(response.getData());
                int code = json.optInt("code");
                needSetPassword = (json.optInt("setPw", -1) == 0);
                String msg = json.optString("msg");
                switch (code) {
                    case 0:
                        // Restarts the countdown from 60 and enables submitting. phoneNumber and
                        // pictureCaptcha are recorded only here, so verifyCode uses the values of
                        // the last accepted send.
                        countdownSeconds = 60;
                        handler.post(countdownRunnable);
                        registerButton.setEnabled(true);
                        phoneNumber = phone;
                        MobileLoginActivity.this.pictureCaptcha = pictureCaptcha;
                        showTipMessage(R.string.smscode_send_success);
                        break;
                    case 106:
                        shouldFocusCode = true;
                        verificationImage.performClick();
                        getCodeButton.setEnabled(true);
                        showWarnMessage(msg);
                        break;
                    // Code 113 reveals the captcha row, then falls through to re-enable the button
                    // and show the message.
                    case 113:
                        verificationCodeLayout.setVisibility(View.VISIBLE);
                    default:
                        getCodeButton.setEnabled(true);
                        showWarnMessage(msg);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                getCodeButton.setEnabled(true);
                // Removes any countdown still running from an earlier send and restores the label,
                // so the button is usable at once after a network failure.
                handler.removeCallbacks(countdownRunnable);
                getCodeButton.setText(R.string.login_gant_code);
                showToast(R.string.connect_error_tip);
            }
        });
    }

    private void showWarnMessage(String message) {
        warnText.setText(message);
        showWarnTip();
    }

    private void showWarnMessage(int stringId) {
        warnText.setText(stringId);
        showWarnTip();
    }

    /**
     * Each call posts its own 3 second hide, so a quick second warning can be hidden early by the
     * first one's timer. Showing a warning also ends any running progress animation.
     */
    private void showWarnTip() {
        warnText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                warnText.setVisibility(View.GONE);
            }
        }, 3000);
        stopProgress();
    }

    private void showTipMessage(String message) {
        tipText.setText(message);
        showTip();
    }

    private void showTipMessage(int stringId) {
        tipText.setText(stringId);
        showTip();
    }

    /**
     * Same 3 second show-and-hide as showWarnTip, but for success tips; it also stops the progress
     * animation.
     */
    private void showTip() {
        tipText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(View.GONE);
            }
        }, 3000);
        stopProgress();
    }

    private void showToast(int stringId) {
        ToastUtil.show(stringId);
    }

    public static void launch(Activity activity) {
        // Starts PassportMobileLoginActivity instead of this screen when the isPassportUpdate
        // switch is on. Unlike launchWithBundle, it sets no forward-result flag.
        Class<?> targetActivity = QFPreference.get(OtherSwitch.class).isPassportUpdate() ? PassportMobileLoginActivity.class : MobileLoginActivity.class;
        activity.startActivity(new Intent(activity, targetActivity));
    }

    public static void launchDefault(Activity activity) {
        launchWithBundle(activity, null);
    }

    /**
     * Uses the same switch-based choice of activity and sets FLAG_ACTIVITY_FORWARD_RESULT so the
     * caller's pending result passes through. A null bundle simply adds no extras; a bundle
     * holding phoneNumberExtra prefills the number.
     */
    public static void launchWithBundle(Activity activity, Bundle bundle) {
        Class<?> targetActivity = QFPreference.get(OtherSwitch.class).isPassportUpdate() ? PassportMobileLoginActivity.class : MobileLoginActivity.class;
        Intent intent = new Intent(activity, targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    public NBSTraceUnit traceUnit;

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
