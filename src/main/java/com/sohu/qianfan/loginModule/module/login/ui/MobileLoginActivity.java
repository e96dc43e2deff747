/*
 * Drives an SMS or voice code phone login screen in three network stages: loading a picture
 * captcha, requesting a code for the typed number, then verifying the code. The captcha request
 * creates the gid that later requests send, and each send response sets mobileNumber,
 * setPasswordFlag and pictureCaptchaValue, which verifyCode then reads. Server codes steer the
 * flow: 0 is success, 106 reloads the captcha and sets captchaNeeded so the input gets focus when
 * the new image arrives, and others show the server message. On verification, setPasswordFlag
 * chooses between opening CreatePasswordActivity with the request parameters and saving the login
 * locally.
 */
package com.sohu.qianfan.loginModule.module.login.ui;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportMobileLoginActivity;
import com.sohu.qianfan.preference.QFPreference;

import app.util2.PhoneValidator;

import app.stat.StatReporter;
import app.util.CookieHelper;
import app.util.ToastUtils;
import app.util.UrlSigner;
import app.util.UserPrefs;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;


import login.sso.LoginPrefs;
import login.sso.RedirectImageLoader;
import login.sso.SsoRetryHandler;

import java.util.TreeMap;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 手机号登录页面
 */
public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the login screen with no extras, so only the switch check in launchLoginActivity
     * decides which screen appears.
     */
    public static void launchDefault(Activity activity) {
        launchLoginActivity(activity, null);
    }

    /**
     * Starts whichever phone login screen the preference switch selects, copying any given bundle
     * into the intent's extras.
     */
    public static void launchLoginActivity(Activity activity, Bundle bundle) {
        // When the passport update switch is on, callers of this class are sent to
        // PassportMobileLoginActivity instead of this screen.
        Class<?> targetCls = QFPreference.get(OtherSwitch.class).isPassportUpdate() ? PassportMobileLoginActivity.class : MobileLoginActivity.class;
        Intent intent = new Intent(activity, targetCls);
        // FLAG_ACTIVITY_FORWARD_RESULT hands the result target of the calling activity on to the
        // new screen, so a result set there goes back to whoever started the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static final int REQUEST_CODE = 256;
    /**
     * Intent extra keys: the first preloads the phone field, the second carries the verify
     * parameter map to CreatePasswordActivity.
     */
    public static final String EXTRA_PHONE_NUMBER_KEY = "EXTRA_PHONE_NUMBER";
    public static final String EXTRA_SMS_LOGIN_PARAMS_KEY = "EXTRA_SMS_LOGIN_PARAMS";

    public EditText phoneCodeInput;
    public TextView warnText;
    public Button registerButton;
    public ProgressBar progressBar;
    public TextView tipText;
    /**
     * Set true by startProgressTimer and false by resetSubmitButton; the background animation loop
     * runs only while it is true.
     */
    public boolean loading;
    /**
     * Ticks up about once every 10 ms while loading; the bar shows it modulo 100, so it wraps
     * roughly each second.
     */
    public int progressCounter;

    public EditText accountInput;
    public View clearAccountView;

    public EditText verificationCodeInput;
    public View verificationCodeLayout;
    public ImageView verificImage;
    public TextView verificText;
    public TextView voiceCodeText;

    public Button codeButton;
    public Handler handler;

    /**
     * Set when the server answers 106; the next captcha image load moves focus to the captcha
     * input and then clears it.
     */
    public boolean captchaNeeded;

    /**
     * Phone number that verifyCode sends. It is set by requestVoiceCode as soon as a request is
     * attempted, but by requestSmsCode only after a successful send.
     */
    public String mobileNumber;
    /**
     * Picture captcha text sent with verification; onRegisterClick overwrites it only when the
     * field is non-empty.
     */
    public String pictureCaptchaValue;
    /**
     * 服务端返回 setPw 为 0 时为真，验证成功后进入创建密码页面
     */
    public boolean setPasswordFlag;
    /**
     * Device id created each time a captcha URL is built and sent with the SMS and verify
     * requests, so the captcha image and those requests share one id.
     */
    public String gid;

    /**
     * Seconds left before the get-code button is enabled again; reset to 60 on each successful SMS
     * send.
     */
    public int countdownSeconds = 60;
    /**
     * Runs on the UI handler once a second; starting from 60, the first run shows 59 at once, and
     * the run after 0 is reached restores the button and stops posting.
     */
    public Runnable countdownTask = new Runnable() {
        public void run() {
            if (countdownSeconds > 0) {
                countdownSeconds--;
                codeButton.setEnabled(false);
                codeButton.setText(getString(R.string.login_regant_code, countdownSeconds));
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setEnabled(true);
                codeButton.setText(R.string.login_gant_code);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_moble_login, R.string.login_sms_code);
        // Checks whether the device is forbidden before the views are wired.
        ForbiddenDialog.checkDeviceForbidden(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so countdownTask no longer runs against the views after
        // the screen is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds views and listeners, loads the first captcha, and fills the phone field, first from
     * the saved number and then from the intent extra, which wins.
     */
    public final void initViews() {
        handler = new Handler();
        verificationCodeLayout = findViewById(R.id.ll_verification_code);
        accountInput = findViewById(R.id.et_account_register);
        verificationCodeInput = findViewById(R.id.et_verification_code_register);
        warnText = findViewById(R.id.tv_warn);
        tipText = findViewById(R.id.tv_tip);
        clearAccountView = findViewById(R.id.iv_account_clear_input);
        phoneCodeInput = findViewById(R.id.et_phone_code);
        codeButton = findViewById(R.id.bt_gain_code);
        registerButton = findViewById(R.id.btn_register);
        progressBar = findViewById(R.id.progressBar);
        verificImage = findViewById(R.id.view_verific);
        verificText = findViewById(R.id.tv_verific);
        voiceCodeText = findViewById(R.id.tv_voice_code);

        clearAccountView.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verificImage.setOnClickListener(this);
        verificText.setOnClickListener(this);
        voiceCodeText.setOnClickListener(this);
        // Simulates a captcha click so an image loads at once; this also sets gid before any code
        // can be requested.
        verificImage.performClick();
        // Shows the clear button only while the phone field has text.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearAccountView.setVisibility(View.VISIBLE);
                } else {
                    clearAccountView.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // If the stored number is null, length() throws; the catch resets the stored value to an
        // empty string.
        try {
            String lastInputPhone = LoginPrefs.getMobileLogin();
            accountInput.setText(lastInputPhone);
            accountInput.setSelection(lastInputPhone.length());
        } catch (Exception err) {
            LoginPrefs.setMobileLogin("");
        }

        // A phone number passed in the intent replaces the saved one and puts the cursor at its
        // end.
        String phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER_KEY);
        if (!TextUtils.isEmpty(phoneNumber)) {
            accountInput.setText(phoneNumber);
            accountInput.setSelection(phoneNumber.length());
        }
    }

    @Override
    public void onClick(View view) {
        // Handles all six clickable views by id; the SMS branch checks the number itself, and the
        // voice branch leaves that to requestVoiceCode.
        int id = view.getId();
        if (id == R.id.tv_voice_code) {
            // 语音验证码
            StatReporter.report(103001, 100, null);
            requestVoiceCode();
        } else if (id == R.id.bt_gain_code) {
            // 获取登陆短信验证码
            StatReporter.report(120001, 120, null);
            String phone = accountInput.getText().toString();
            String pictureCode = verificationCodeInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showWarningById(R.string.login_empty_phone_tip);
                return;
            }
            if (!PhoneValidator.isPhoneNumber(phone)) {
                showWarningById(R.string.login_wrong_cell_tip);
                return;
            }
            // Disables the button before the request so repeated taps cannot send several SMS
            // requests; the response handlers enable it again unless the send succeeded.
            codeButton.setEnabled(false);
            // Saves the checked number so initViews can prefill it next time.
            LoginPrefs.setMobileLogin(phone);
            requestSmsCode(phone, pictureCode);
        } else if (id == R.id.btn_register) {
            onRegisterClick();
        } else if (id == R.id.tv_verific || id == R.id.view_verific) {
            // 获取图片验证码
            RedirectImageLoader imageLoader = new RedirectImageLoader(this, buildCaptchaUrl(), new RedirectImageLoader.ImageCallback() {
                // A new image means any typed captcha is stale, so the input is cleared; focus
                // moves only when a 106 answer asked for a new captcha.
                @Override
                public void onImageLoaded(Bitmap bitmap, String gid) {
                    verificText.setVisibility(View.INVISIBLE);
                    verificImage.setVisibility(View.VISIBLE);
                    verificImage.setImageBitmap(bitmap);
                    verificationCodeInput.setText("");
                    if (captchaNeeded) {
                        verificationCodeInput.requestFocus();
                        captchaNeeded = false;
                    }
                }

                // On load failure the text prompt replaces the image; tapping it requests a
                // captcha again.
                @Override
                public void onError(String errorMessage) {
                    verificText.setVisibility(View.VISIBLE);
                    verificImage.setVisibility(View.INVISIBLE);
                }
            });
            imageLoader.start();
        } else if (id == R.id.iv_account_clear_input) {
            accountInput.setText("");
            accountInput.requestFocus();
        }
    }

    /**
     * Builds the picture captcha URL and, as a side effect, replaces gid with a fresh device id.
     */
    public final String buildCaptchaUrl() {
        gid = UrlSigner.buildDeviceId();
        return "https://sso.login.example/phone/app/pic.do?gid=" + gid;
    }

    /**
     * Requires a non-empty SMS code, keeps a newly typed captcha, starts the busy animation and
     * then submits verification.
     */
    public final void onRegisterClick() {
        String smscode = phoneCodeInput.getText().toString();
        if (TextUtils.isEmpty(smscode)) {
            showWarningById(R.string.login_phone_code_hint);
            return;
        }
        String pictureCode = verificationCodeInput.getText().toString();
        if (!TextUtils.isEmpty(pictureCode)) {
            pictureCaptchaValue = pictureCode;
        }
        startProgressTimer();
        verifyCode(smscode);
    }

    /**
     * Locks the submit button and animates the progress bar from a new thread until loading turns
     * false.
     */
    public final void startProgressTimer() {
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        progressCounter = 0;
        // The emitted value is unused; just() only serves to run accept once on a new thread.
        Observable.just(Void.class).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Class<Void>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Class<Void> aClass) throws Exception {
                // Sleeps 10 ms per step and posts each bar update to the UI thread, since views
                // may only be changed there.
                while (loading) {
                    Thread.sleep(10);
                    progressCounter++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a counter of 250 shows progress 50.
                            progressBar.setProgress(progressCounter % 100);
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlocks the submit button and sets loading false, which ends the background loop.
     */
    public final void resetSubmitButton() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        loading = false;
    }

    /**
     * Shows a resource warning; as with every warning or tip, this also resets the submit button.
     */
    public final void showWarningById(int messageId) {
        warnText.setText(messageId);
        showWarningBar();
    }

    public final void showWarningText(String message) {
        warnText.setText(message);
        showWarningBar();
    }

    public final void showToast(int messageId) {
        ToastUtils.showToastRes(messageId);
    }

    /**
     * Shows the warning line, hides it again after 3000 ms, and unlocks the submit button, so a
     * failed check also stops the busy state.
     */
    public final void showWarningBar() {
        warnText.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //execute the task
                warnText.setVisibility(View.GONE);
            }
        }, 3000);
        resetSubmitButton();
    }

    public final void showTipById(int messageId) {
        tipText.setText(messageId);
        showTipBar();
    }

    public final void showTipText(String tipValue) {
        tipText.setText(tipValue);
        showTipBar();
    }

    /**
     * Same timing as showWarningBar, but for the neutral tip line.
     */
    public final void showTipBar() {
        tipText.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //execute the task
                tipText.setVisibility(View.GONE);
            }
        }, 3000);
        resetSubmitButton();
    }

    /**
     * Checks the typed number, then asks for a voice code, sending the picture captcha only when
     * one is typed.
     */
    public final void requestVoiceCode() {
        mobileNumber = accountInput.getText().toString();
        String pictureCode = verificationCodeInput.getText().toString();

        if (TextUtils.isEmpty(mobileNumber)) {
            showWarningById(R.string.login_empty_phone_tip);
            return;
        }

        if (!PhoneValidator.isPhoneNumber(mobileNumber)) {
            showWarningById(R.string.login_wrong_cell_tip);
            return;
        }

        // A network failure only shows a connection toast; the response parses code, setPw and msg
        // from the JSON body.
        app.login2.LoginManager.sendVoiceCode(mobileNumber, TextUtils.isEmpty(pictureCode) ? null : pictureCode, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                showToast(R.string.connect_error_tip);
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);

                JSONObject jsonObject = new JSONObject(response.getMessage());
                int code = jsonObject.optInt("code");
                // A missing setPw defaults to -1, so setPasswordFlag stays false unless the server
                // sends 0.
                int setPw = jsonObject.optInt("setPw", -1);
                setPasswordFlag = setPw == 0;
                String msg = jsonObject.optString("msg");
                switch (code) {
                    case 0:
                        showTipById(R.string.voicecode_send_success);
                        registerButton.setEnabled(true);
                        break;
                    case 106:
                        captchaNeeded = true;
                        verificImage.performClick();
                        showWarningText(msg);
                    case 113:
                        verificationCodeLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        showWarningText(msg);
                }
            }
        });
    }

    /**
     * Requests an SMS code with the number, the current gid and an optional captcha; on success it
     * starts the countdown and stores the values verifyCode will use.
     */
    public final void requestSmsCode(final String mobileNumber, final String pictureCode) {

        // TreeMap keeps the query parameters sorted by key.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("mobile", mobileNumber);
        param.put("gid", gid);
        if (!TextUtils.isEmpty(pictureCode)) {
            param.put("pictureCaptcha", pictureCode);
        }

        HttpRequest.get("https://sso.login.example/phone/app/send_v2.do", param).setErrorHandler(new SsoRetryHandler()).setSilent(true).enqueue(new ResponseCallback<String>() {

            // On network failure the button is restored at once and any countdown is cancelled.
            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                codeButton.setEnabled(true);
                handler.removeCallbacks(countdownTask);
                codeButton.setText(R.string.login_gant_code);
                showToast(R.string.connect_error_tip);
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);

                // The body must be JSON; a missing code reads as 0 through optInt, which counts as
                // success.
                JSONObject jsonObject = new JSONObject(response.getMessage());

                int code = jsonObject.optInt("code");
                int setPw = jsonObject.optInt("setPw", -1);
                setPasswordFlag = setPw == 0;
                String msg = jsonObject.optString("msg");
                // Only success leaves the button disabled while the countdown runs; 106 requests a
                // new captcha, and 113 reveals the captcha row and then falls through to show the
                // message.
                switch (code) {
                    case 0:
                        // sucessfully send sms info.
                        countdownSeconds = 60;
                        handler.post(countdownTask);
                        registerButton.setEnabled(true);
                        // The number and captcha are recorded only after a successful send, so
                        // verifyCode uses the pair the code was sent for.
                        MobileLoginActivity.this.mobileNumber = mobileNumber;
                        pictureCaptchaValue = pictureCode;
                        showTipById(R.string.smscode_send_success);
                        break;
                    case 106:
                        captchaNeeded = true;
                        verificImage.performClick();
                        codeButton.setEnabled(true);
                        showWarningText(msg);
                        break;
                    case 113:
                        verificationCodeLayout.setVisibility(View.VISIBLE);
                    default:
                        codeButton.setEnabled(true);
                        showWarningText(msg);
                        break;
                }
            }
        });
    }

    /**
     * Posts the SMS code to verifyCaptcha.do with setPw=0 when a password must be created,
     * otherwise to verify.do with gid and the optional captcha; it does nothing if no number was
     * recorded.
     */
    public final void verifyCode(final String captcha) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return;
        }
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", mobileNumber);
        params.put("captcha", captcha);
        if (setPasswordFlag){
            params.put("setPw", "0");
        }else {
            if (!TextUtils.isEmpty(pictureCaptchaValue)) {
                params.put("pictureCaptcha", pictureCaptchaValue);
            }
            params.put("gid", gid);
        }
        final String verifyUrl = setPasswordFlag ? "https://sso.login.example/phone/app/verifyCaptcha.do" : "https://sso.login.example/phone/app/verify.do";
        HttpRequest.get(verifyUrl, params).setErrorHandler(new SsoRetryHandler())
                .enqueue(new ResponseCallback<String>() {
                             @Override
                             public void onFail(@NonNull Throwable t) {
                                 super.onFail(t);
                                 showToast(R.string.connect_error_tip);
                             }

                             @Override
                             public void onResponse(@NonNull Response<String> response) throws Exception {
                                 super.onResponse(response);

                                 JSONObject json = new JSONObject(response.getMessage());
                                 int code = json.optInt("code");
                                 String msg = json.optString("msg");
                                 String uid = json.optString("uid");
                                 String token = json.optString("apptoken");
                                 String passport = json.optString("passport");

                                 switch (code) {
                                     case 0:
                                         // 页面完成跳转
                                         StatReporter.report(120002, 120, null);
                                         // Cookies from the response headers are stored along with
                                         // the app token before either branch runs.
                                         CookieHelper.saveCookiesFromResponse(response.getHeaders(), token);
                                         // The same parameter map, plus uid, the captcha and gid,
                                         // is passed as an extra so CreatePasswordActivity gets
                                         // everything from this request.
                                         if (setPasswordFlag){
                                             params.put("uid", uid);
                                             params.put("pictureCaptcha", pictureCaptchaValue);
                                             params.put("gid", gid);
                                             Intent intent = new Intent(mActivity,CreatePasswordActivity.class);
                                             intent.putExtra(EXTRA_SMS_LOGIN_PARAMS_KEY, params);
                                             intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                             startActivity(intent);
                                         }else {
                                             // Without password creation, uid, token and passport
                                             // are saved locally and the user center login starts
                                             // with "0".
                                             UserPrefs.saveLogin(uid);
                                             UserPrefs.saveToken(token);
                                             UserPrefs.savePassport(passport);
                                             LoginActivity.loginWithUserCenter(mActivity, uid, "0");
                                         }
                                         // The screen closes after either branch.
                                         finish();
                                         break;
                                     // Codes 103 and 109 both show the same fixed toast text, not
                                     // the server message.
                                     case 103:
                                     case 109:
                                         ToastUtils.showToastText("\u624b\u673a\u9a8c\u8bc1\u7801\u9519\u8bef");
                                         break;
                                     // Code 106 reloads the captcha with focus and shows both the
                                     // server message and the fixed toast.
                                     case 106:
                                         captchaNeeded = true;
                                         verificImage.performClick();
                                         ToastUtils.showToastText(msg);
                                         ToastUtils.showToastText("\u624b\u673a\u9a8c\u8bc1\u7801\u9519\u8bef");
                                         break;
                                     default:
                                         ToastUtils.showToastText(msg);
                                         break;
                                 }
                             }

                             // Runs after the request ends, so the submit button is unlocked and
                             // the animation stops whatever the outcome.
                             @Override
                             public void onFinish() {
                                 resetSubmitButton();
                             }
                         }
                );
    }
}
