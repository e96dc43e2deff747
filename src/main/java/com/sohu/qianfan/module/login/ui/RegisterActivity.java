/*
 * Runs the phone-number registration screen. The user types a phone number and the code from a
 * picture captcha, taps the get-code button to have an SMS code sent, then enters that code and a
 * password and submits. Both network calls post a signed, sorted parameter map that carries the
 * same gid used to fetch the captcha image. A status of 1 from the send-code call starts a
 * 60-second countdown on the shared handler, and the register call shows a looping progress bar
 * driven by a background thread. On success, uid, token and passport go back to the caller through
 * setResult. Other outcomes show a short tip or toast and usually reload the captcha.
 */
package com.sohu.qianfan.module.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.module.bean.UserLoginBean;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.thirdparty.LoginHttpModule;
import app.util.CookieHelper;
import app.util.UrlSigner;
import app.util2.PhoneValidator;
import com.sohu.qianfan.net.BitmapLoadThread;
import app.net.HttpRequest;
import app.net.Response;

import res.R;

import java.util.TreeMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * While this is null, every PatchProxy check below is false and each method runs its own body.
     * When it is set, PatchProxy.isSupport decides by the method's index whether the patch takes
     * the call instead.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * These views are looked up in initViews and stay null until onCreate has run it.
     */
    private EditText phoneInput, codeInput, phoneCodeInput, passwordInput;
    private TextView accountTipView, codeTipView, phoneCodeTipView, captchaTextView;
    private ImageView captchaImageView;
    private View accountIcon;
    private View clearInputButton;

    private ProgressBar progressBar;

    private Button getCodeButton, registerButton;

    private CheckBox copyrightCheckBox;

    /**
     * Created in initViews during onCreate, so it posts to the main thread. It drives
     * countdownRunnable.
     */
    private Handler handler;

    /**
     * Seconds left before the get-code button is enabled again. It is reset to 60 when the
     * send-code call returns status 1, and countdownRunnable lowers it once per second.
     */
    private int countdownSeconds = 60;
    /**
     * Each run reposts itself one second later while time remains. Starting from 60, the first run
     * shows 59 at once, the run at 59 s shows 0, and the run at 60 s restores the label and
     * enables the button.
     */
    private Runnable countdownRunnable = new Runnable() {

        // Each anonymous class has its own patchRedirect, so a patch can target it apart from the
        // activity.
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void run() {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 527)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 527);
            } else if (countdownSeconds > 0) {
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

    /**
     * Loop flag for the thread started in startProgress. stopProgress clears it, and the loop ends
     * after its current pass.
     */
    private boolean progressing;
    /**
     * Tick count from the progress thread, one tick per sleep of at least 10 ms. The bar shows it
     * modulo 100, so it wraps from 99 to 0 about once a second or slower.
     */
    private int progressValue;
    /**
     * When true, the next successful captcha load moves focus to the code field and clears the
     * flag.
     */
    private boolean focusCodeAfterRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 531)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 531);
        } else {
            super.onCreate(savedInstanceState);
            setContentViewWithTitle(R.layout.activity_register, R.string.login_register);
            ForbiddenDialog.checkDeviceForbidden(this);
            initViews();
            StatReporter.reportStat("user|reg", StatsParams.getInstance());
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{toolbar}, this, patchRedirect, false, 532)) {
            PatchProxy.accessDispatchVoid(new Object[]{toolbar}, this, patchRedirect, false, 532);
        } else {
            getLayoutInflater().inflate(R.layout.item_toolbar_login, toolbar);
            ImageView leftIcon = (ImageView) findViewById(R.id.iv_left_toolbar);
            TextView tv = (TextView) findViewById(R.id.tv_title_toolbar);
            tv.setText(getTitle());
            leftIcon.setOnClickListener(this);
            findViewById(R.id.tv_right_toolbar).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds all views, wires the click, focus and text listeners, and creates the handler.
     */
    private void initViews() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 533)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 533);
        } else {
            handler = new Handler();

            phoneInput = (EditText) findViewById(R.id.et_account_register);
            codeInput = (EditText) findViewById(R.id.et_verification_code_register);
            accountTipView = (TextView) findViewById(R.id.tv_tip_account_wrong);
            codeTipView = (TextView) findViewById(R.id.tv_tip_code_wrong);
            phoneCodeTipView = (TextView) findViewById(R.id.tv_tip_phone_code_wrong);
            accountIcon = findViewById(R.id.iv_icon_account);
            clearInputButton = findViewById(R.id.iv_account_clear_input);
            phoneCodeInput = (EditText) findViewById(R.id.et_phone_code);
            passwordInput = (EditText) findViewById(R.id.et_pwd_register);
            getCodeButton = (Button) findViewById(R.id.bt_gain_code);
            registerButton = (Button) findViewById(R.id.btn_register);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            copyrightCheckBox = (CheckBox) findViewById(R.id.cb_register_copyright);
            captchaTextView = (TextView) findViewById(R.id.tv_verific);
            captchaImageView = (ImageView) findViewById(R.id.view_verific);

            clearInputButton.setOnClickListener(this);
            getCodeButton.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            captchaTextView.setOnClickListener(this);
            captchaImageView.setOnClickListener(this);

            findViewById(R.id.tv_copyright).setOnClickListener(this);

            // This call must come after the setOnClickListener calls above. performClick goes
            // through onClick, so the first captcha image starts loading as soon as the screen
            // opens.
            captchaImageView.performClick();

            // The text watcher below shows the clear button only while the phone field has text.
            // For example, deleting the last digit hides it again.
            phoneInput.setOnFocusChangeListener(this);
            /**
             * 监听账号输入框文字输入，控制清空按钮
             */
            phoneInput.addTextChangedListener(new TextWatcher() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, patchRedirect, false, 517)) {
                        PatchProxy.accessDispatchVoid(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, patchRedirect, false, 517);
                    } else if (s.length() > 0) {
                        clearInputButton.setVisibility(View.VISIBLE);
                    } else {
                        clearInputButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 534)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 534);
        } else {
            int id = v.getId();
            // Checks run in order and only the first failure shows a tip. An empty phone is
            // checked first, then the phone format, then an empty picture code. The request is
            // sent only when all three pass.
            if (id == R.id.bt_gain_code) {
//                @获取动态码 按钮，如果账号和图形验证码正确，则需启动倒计时并请求获取动态码
                String phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showTipResId(accountTipView, R.string.login_empty_phone_tip);
                } else if (PhoneValidator.isPhoneNumber(phone)) {
//                    输入正确手机号以后，请求获取动态码
                    if (TextUtils.isEmpty(code)) {
                        showTipResId(codeTipView, R.string.login_empty_code_tip);
                    } else {
                        // Disabled before the request so a second tap cannot send again.
                        // requestCaptcha's callbacks enable it, except on status 1, where the
                        // countdown takes over the button.
                        getCodeButton.setEnabled(false);
                        requestCaptcha(phone, code);
                    }
                } else {
                    showTipResId(accountTipView, R.string.login_wrong_cell_tip);
                }
            } else if (id == R.id.btn_register) {
                submitRegister();
            } else if (id == R.id.tv_copyright) {
//                显示服务条款
                QFWebViewConfig config = new QFWebViewConfig();
                config.shareEnabled = false;
                QFWebViewActivity.openUrlWithConfig(context, "file:///android_asset/term_service.html", config);
            } else if (id == R.id.tv_verific || id == R.id.view_verific) {
//                @获取验证码
                new BitmapLoadThread(this, getCaptchaUrl(), new BitmapLoadThread.BitmapListener() {

                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, String code) {
                        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{bitmap, code}, this, patchRedirect, false, 518)) {
                            PatchProxy.accessDispatchVoid(new Object[]{bitmap, code}, this, patchRedirect, false, 518);
                        } else {
                            captchaTextView.setVisibility(View.INVISIBLE);
                            captchaImageView.setVisibility(View.VISIBLE);
                            captchaImageView.setImageBitmap(bitmap);
                            codeInput.setText("");
                            if (focusCodeAfterRefresh) {
                                codeInput.requestFocus();
                                focusCodeAfterRefresh = false;
                            }
                        }
                    }

                    @Override
                    public void onLoadError(String errorMsg) {
                        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{errorMsg}, this, patchRedirect, false, 519)) {
                            PatchProxy.accessDispatchVoid(new Object[]{errorMsg}, this, patchRedirect, false, 519);
                        } else {
                            captchaTextView.setVisibility(View.VISIBLE);
                            captchaImageView.setVisibility(View.INVISIBLE);
                        }
                    }
                }).start();
            } else if (id == R.id.iv_account_clear_input) {
                // Focus returns to the phone field so the user can type again at once. The text
                // watcher then hides the clear button.
                phoneInput.setText("");
                phoneInput.requestFocus();
            } else if (id == R.id.iv_left_toolbar) {
                finish();
            }
        }
    }

    /**
     * The only query parameter is the gid, read again on every call.
     */
    private String getCaptchaUrl() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 535)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 535);
        } else {
            // The same LoginHttpModule.getGid() value is sent as gid in requestCaptcha and
            // requestRegister.
            return "https://sso.example/phone/app/pic.do?gid=" + LoginHttpModule.getGid();
        }
    }

    /**
     * 验证通过后注册
     */
    private void submitRegister() {
        // Validates the inputs in a fixed order and starts registration only when every check
        // passes.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 536)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 536);
        } else {
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            String phoneCode = phoneCodeInput.getText().toString();
            String password = passwordInput.getText().toString();
            // The first failing check wins and shows one message. The order is: empty phone, bad
            // phone format, empty picture code, empty SMS code, password length, then the terms
            // checkbox.
            if (TextUtils.isEmpty(phone)) {
                showTipResId(accountTipView, R.string.login_empty_phone_tip);
            } else if (!PhoneValidator.isPhoneNumber(phone)) {
                showTipResId(accountTipView, R.string.login_wrong_cell_tip);
            } else if (TextUtils.isEmpty(code)) {
                showTipResId(codeTipView, R.string.login_empty_code_tip);
            } else if (TextUtils.isEmpty(phoneCode)) {
                showTipResId(phoneCodeTipView, R.string.login_phone_code_hint);
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtil.show("密码只允许6~16个字符");
            } else {
                if (!copyrightCheckBox.isChecked()) {
                    showToast(R.string.login_agree_copyright_warn);
                } else {
                    // Progress starts before the request so the register button is unclickable
                    // while it is in flight. onFinish in the callback stops it.
                    startProgress();
                    requestRegister(phone, code, phoneCode, password);
                }
            }
        }
    }

    /**
     * 检测通过后请求注册
     *
     * @param phone  手机号
     * @param code   图形验证码
     * @param code2  手机验证码
     * @param pwd    密码
     */
    private void requestRegister(String phone, String code, String code2, String pwd) {
        // Sends the registration with both the picture code and the SMS code.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{phone, code, code2, pwd}, this, patchRedirect, false, 537)) {
            PatchProxy.accessDispatchVoid(new Object[]{phone, code, code2, pwd}, this, patchRedirect, false, 537);
        } else {
            // A TreeMap iterates its keys in sorted order: captcha, gid, mobile, password,
            // pictureCaptcha. This gives the signature a fixed input order. The signature is
            // computed before it is put in the map, so its own key is not part of its input.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("mobile", phone);
            params.put("password", pwd);
            params.put("captcha", code2);
            params.put("gid", LoginHttpModule.getGid());
            params.put("pictureCaptcha", code);
            params.put("signature", UrlSigner.computeSignature(params));

            HttpRequest.post("https://sso.example/appreg/set/password.do", params).enqueue( new ResponseCallback<UserLoginBean>() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(UserLoginBean bean) throws Exception {
                    // The answer is parsed into the callback's type, UserLoginBean.
                    onLoginSuccess(bean);
                }

                @Override
                public void onResponse(Response response) throws Exception {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, 520)) {
                        PatchProxy.accessDispatchVoid(new Object[]{response}, this, patchRedirect, false, 520);
                    } else {
                        CookieHelper.updateCookies(response.getHeaders());
                    }
                }

                // Calls the base onSuccess first, then returns uid, token and passport with
                // RESULT_OK and closes. The activity that called launch receives them in
                // onActivityResult with request code 256.
                public void onLoginSuccess(UserLoginBean loginBean) throws Exception {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{loginBean}, this, patchRedirect, false, 521)) {
                        PatchProxy.accessDispatchVoid(new Object[]{loginBean}, this, patchRedirect, false, 521);
                    } else {
                        super.onSuccess(loginBean);
                        Intent data = new Intent();
                        data.putExtra("uid", loginBean.userid);
                        data.putExtra("token", loginBean.apptoken);
                        data.putExtra("passport", loginBean.passport);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }

                @Override
                public void onError(int errorCode, String error) throws Exception {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(errorCode), error}, this, patchRedirect, false, 522)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(errorCode), error}, this, patchRedirect, false, 522);
                    } else {
                        super.onError(errorCode, error);
                        captchaImageView.performClick();
                        ToastUtil.show(error);
                    }
                }

                @Override
                public void onFail(Throwable cause) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{cause}, this, patchRedirect, false, 523)) {
                        PatchProxy.accessDispatchVoid(new Object[]{cause}, this, patchRedirect, false, 523);
                    } else {
                        showToast(R.string.connect_error_tip);
                    }
                }

                @Override
                public void onFinish() {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 524)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 524);
                    } else {
                        stopProgress();
                    }
                }
            });
        }
    }

    /**
     * Blocks the register button and shows the bar. A background thread then ticks every 10 ms and
     * posts each new value to the UI thread. For example, after 250 ticks the bar reads 50.
     */
    private void startProgress() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 538)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 538);
        } else {
            registerButton.setClickable(false);
            registerButton.setSelected(true);
            progressBar.setVisibility(View.VISIBLE);
            progressing = true;
            progressValue = 0;
            new Thread(new Runnable() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 526)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 526);
                    } else {
                        // The loop re-reads the progressing field on each pass, so stopProgress on
                        // the UI thread ends it.
                        while (progressing) {
                            try {
                                // An interrupt only cuts the sleep short. The loop keeps going
                                // while progressing is true.
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                            }
                            // Each tick posts its own Runnable, which reads progressValue when it
                            // runs, not when it was posted.
                            progressValue++;
                            runOnUiThread(new Runnable() {

                                public static ChangeQuickRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 525)) {
                                        PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 525);
                                    } else {
                                        progressBar.setProgress(progressValue % 100);
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Undoes startProgress. It can run when no progress is active, and then it only resets the
     * button and hides the bar.
     */
    private void stopProgress() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 539)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 539);
        } else {
            registerButton.setClickable(true);
            registerButton.setSelected(false);
            progressBar.setVisibility(View.INVISIBLE);
            progressing = false;
        }
    }

    /**
     * Asks the server to send an SMS code to the phone, passing the picture code for checking.
     */
    private void requestCaptcha(String phone, String code) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{phone, code}, this, patchRedirect, false, 540)) {
            PatchProxy.accessDispatchVoid(new Object[]{phone, code}, this, patchRedirect, false, 540);
        } else {
            // Sorted keys give the signature the fixed input order gid, mobile, pictureCaptcha.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("gid", LoginHttpModule.getGid());
            params.put("mobile", phone);
            params.put("pictureCaptcha", code);
            params.put("signature", UrlSigner.computeSignature(params));

            // setLogEnabled(true) keeps the raw body, which is read here in onResponse instead of
            // going through a result parser.
            HttpRequest.post("https://sso.example/appreg/send/captcha.do", params).setLogEnabled(true).enqueue( new ResponseCallback<String>() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onResponse(Response response) throws Exception {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, 528)) {
                        PatchProxy.accessDispatchVoid(new Object[]{response}, this, patchRedirect, false, 528);
                    } else {
                        // optInt gives 0 when status is missing, so such a body takes the 0 path.
                        JSONObject json = new JSONObject(response.getBody());
                        final int status = json.optInt("status");
                        String msg = json.optString("msg");
                        switch (status) {
                            // Restarts the countdown from 60 and enables the register button. The
                            // get-code button stays disabled until the countdown ends.
                            case 1: {
//                                @成功启动倒计时、发送动态码
                                countdownSeconds = 60;
                                handler.post(countdownRunnable);
                                registerButton.setEnabled(true);
                                break;
                            }
                            // Puts the server message under the picture-code field, enables the
                            // get-code button and loads a new captcha.
                            case 103:
                                showTipText(codeTipView, msg);
                                getCodeButton.setEnabled(true);
                                captchaImageView.performClick();
                                break;
                            // Cases -1 and 0 have no break and continue into default. So they
                            // behave like any other status: the message appears under the phone
                            // field, the button is enabled and the captcha is reloaded.
                            case -1:
                            case 0:
                                getCodeButton.setEnabled(true);
                            default:
                                showTipText(accountTipView, msg);
                                getCodeButton.setEnabled(true);
                                captchaImageView.performClick();
                                break;
                        }
                    }
                }

                @Override
                public void onFail(Throwable cause) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{cause}, this, patchRedirect, false, 529)) {
                        PatchProxy.accessDispatchVoid(new Object[]{cause}, this, patchRedirect, false, 529);
                    } else {
                        getCodeButton.setEnabled(true);
                        handler.removeCallbacks(countdownRunnable);
                        getCodeButton.setText(R.string.login_gant_code);
                        showToast(R.string.connect_error_tip);
                    }
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v, new Boolean(hasFocus)}, this, patchRedirect, false, 541)) {
            PatchProxy.accessDispatchVoid(new Object[]{v, new Boolean(hasFocus)}, this, patchRedirect, false, 541);
        } else if (v.getId() == R.id.et_account_register) {
            if (hasFocus) {
                accountIcon.setEnabled(false);
            } else {
                accountIcon.setEnabled(true);
            }
        }
    }

    /**
     * Shows text from the server, while showTipResId shows text from a string resource. Both go
     * through showTemporarily.
     */
    private void showTipText(TextView view, String text) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view, text}, this, patchRedirect, false, 542)) {
            PatchProxy.accessDispatchVoid(new Object[]{view, text}, this, patchRedirect, false, 542);
        } else {
            view.setText(text);
            showTemporarily(view);
        }
    }

    private void showTipResId(TextView view, int resId) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(resId)}, this, patchRedirect, false, 543)) {
            PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(resId)}, this, patchRedirect, false, 543);
        } else {
            view.setText(resId);
            showTemporarily(view);
        }
    }

    /**
     * Shows the view and schedules its own hide 3 seconds later. Hides are not cancelled, so a tip
     * shown at 0 s and again at 2 s disappears at 3 s.
     */
    private void showTemporarily(final View view) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 544)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, patchRedirect, false, 544);
        } else {
            view.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {

                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 530)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 530);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }, 3000);
            // Every tip, including a validation tip, also stops the progress bar and makes the
            // register button clickable again.
            stopProgress();
        }
    }

    /**
     * Shows a toast from a string resource.
     */
    private void showToast(int resid) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(resid)}, this, patchRedirect, false, 545)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(resid)}, this, patchRedirect, false, 545);
        } else {
            ToastUtil.show(resid);
        }
    }

    /**
     * Starts this screen for a result with request code 256. The result intent is the one built in
     * onLoginSuccess.
     */
    public static void launch(Activity activity) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity}, null, patchRedirect, true, 546)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, null, patchRedirect, true, 546);
        } else {
            activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 256);
        }
    }
}
