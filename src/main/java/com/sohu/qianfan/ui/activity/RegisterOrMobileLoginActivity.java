/*
 * Drives two phone-number flows chosen by an intent extra: registration (the default) and SMS-code
 * login. The user types a phone number and a picture captcha and taps the code button to have an
 * SMS code sent, then enters that code, ticks the terms checkbox and submits. Each network step
 * goes through SessionManager with a listener object built around this activity; those helper
 * classes work on its package-visible fields and call back through resetSubmitButton and
 * showToast. In login mode, loading the captcha image generates the gid stored in captchaGid,
 * which the send and verify requests reuse, so the image must be loaded before a code is
 * requested.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.net.BitmapLoadThread;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UrlUtil;

import app.dialog.ForbiddenDialog;
import app.thirdparty.LoginHttpModule;

import java.util.TreeMap;
import app.util2.PhoneValidator;

/**
 * Description: 注册或者手机验证码登录Activity
 */
public class RegisterOrMobileLoginActivity extends BaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 请求码 注册
     */
    public static final int REQUEST_CODE_REGISTER = 0x0100;
    /**
     * 请求码 验证码登录
     */
    public static final int REQUEST_CODE_LOGIN = 0x0200;
    /**
     * 是否是注册 Extra Key
     */
    public static final String IS_REGISTER_KEY = "EXTRA_IS_REGISTER";
    /**
     * 手机登录参数 Extra Key
     */
    public static final String SMS_LOGIN_PARAMS_KEY = "EXTRA_SMS_LOGIN_PARAMS";
    /**
     * Captcha image endpoint for login mode only; buildCaptchaUrl appends the current gid as the
     * single query parameter.
     */
    private static final String URL_GET_PIC_CODE = "https://mobile.video.example/phone/app/pic.do";
    /**
     * 输入手机号码 的控件
     */
    private EditText accountEdit;
    /**
     * 注册界面图像验证码
     */
    EditText verificationCodeEdit;

    private EditText phoneCodeEdit;
    TextView accountWrongTip;
    TextView codeWrongTip;
    TextView phoneCodeWrongTip;
    private View accountIcon;
    View accountClearButton;
    Button getCodeButton;
    Button submitButton;
    /**
     * Starts as true, and readIntentExtras also falls back to true, so a launch without the extra
     * opens registration.
     */
    private boolean isRegisterMode = true;
    private CheckBox copyrightCheckBox;
    ProgressBar progressBar;
    TextView verificationTextView;
    ImageView verificationImage;

    /**
     * Created in initViews during onCreate, so it is tied to the main thread's looper.
     */
    Handler handler;

    /**
     * countdownRemaining is reset to 0 by startCountdown; counting is set by startCountdown and
     * cleared by resetSubmitButton.
     */
    int countdownSeconds = 60;
    int countdownRemaining;
    boolean counting;
    boolean sendingCode;

    String requestTag;
    //验证码窗提交注册验证接口
    private static final String H1_HOST = "https://user.account.example";
    /**
     * Register-mode captcha image URL; unlike the login URL it carries no gid.
     */
    private static final String URL_VERIFICATION_CODE = H1_HOST + "/qf/account/get_auth?t=qf_app_reg";

    String mobileNumber;
    /**
     * 获取验证服务器返回的gid
     */
    String captchaGid;
    /**
     * 获取图形验证码返回的验证码
     */
    String pictureCaptcha;
    /**
     * When true, verifySmsCode uses verifyCaptcha.do with setPw=0 and sends neither the picture
     * captcha nor the gid.
     */
    boolean needPassword;

    /**
     * Built around this activity when the instance is created, before onCreate runs.
     */
    Runnable gainCodeCountdown = new LoginCountdownRunnable(this);

    /**
     * 供本包中的辅助类显示提示文字
     */
    static void access$4400(RegisterOrMobileLoginActivity activity, TextView view, String message) {
        // Forwards to the package-private showTipMessage so helper classes in this package can
        // show a tip for this activity.
        activity.showTipMessage(view, message);
    }

    /**
     * @param activity  调用页面
     * @param isRegister 是否是注册页面 还是手机验证码登录
     */
    public static void start(Activity activity, boolean isRegister){
        Intent intent = new Intent(activity, RegisterOrMobileLoginActivity.class);
        intent.putExtra(IS_REGISTER_KEY, isRegister);
        // The request code tells the caller's onActivityResult which flow finished: 0x0100 (256)
        // for registration, 0x0200 (512) for SMS login.
        activity.startActivityForResult(intent, isRegister ? REQUEST_CODE_REGISTER : REQUEST_CODE_LOGIN);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentViewWithTitle, because the title resource is picked from
        // isRegisterMode.
        readIntentExtras();
        setContentViewWithTitle(R.layout.activity_register_or_moble_login,
                isRegisterMode ? R.string.login_register : R.string.login_sms_code);
        ForbiddenDialog.checkForbidden(this);
        initViews();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            isRegisterMode = getIntent().getBooleanExtra(IS_REGISTER_KEY, true);
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // Inflates a custom layout into the toolbar; the back icon is routed to onClick, which
        // finishes the activity.
        getLayoutInflater().inflate(R.layout.item_toolbar_login, toolbar);
        ImageView ivLeftBut = (ImageView) findViewById(R.id.iv_left_toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_toolbar);
        tvTitle.setText(getTitle());
        ivLeftBut.setOnClickListener(this);
    }

    /**
     * Binds views and listeners; the captcha image is clicked only after its listener is set, so
     * each creation loads a fresh captcha and, in login mode, a fresh gid.
     */
    private void initViews() {
        handler = new Handler();
        accountEdit = (EditText) findViewById(R.id.et_account_register);
        verificationCodeEdit = (EditText) findViewById(R.id.et_verification_code_register);
        accountWrongTip = (TextView) findViewById(R.id.tv_tip_account_wrong);
        codeWrongTip = (TextView) findViewById(R.id.tv_tip_code_wrong);
        phoneCodeWrongTip = (TextView) findViewById(R.id.tv_tip_phone_code_wrong);
        accountIcon = findViewById(R.id.iv_icon_account);
        accountClearButton = findViewById(R.id.iv_account_clear_input);
        phoneCodeEdit = (EditText) findViewById(R.id.et_phone_code);
        getCodeButton = (Button) findViewById(R.id.bt_gain_code);
        submitButton = (Button) findViewById(R.id.btn_register);
        // The submit button reads "next" in registration mode and "login" in SMS mode.
        submitButton.setText(isRegisterMode ? R.string.next : R.string.login);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        copyrightCheckBox = (CheckBox) findViewById(R.id.cb_register_copyright);
        verificationTextView = (TextView) findViewById(R.id.tv_verific);
        verificationImage = (ImageView) findViewById(R.id.view_verific);
        accountClearButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        verificationTextView.setOnClickListener(this);
        verificationImage.setOnClickListener(this);
        findViewById(R.id.tv_copyright).setOnClickListener(this);
        // 每次重置验证码
        verificationImage.performClick();

        // The focus listener toggles the account icon, and the text watcher shows the clear button
        // only while the field has text.
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.addTextChangedListener(new RegisterInputWatcher(this));
    }

    /**
     * 点击事件处理
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_account_clear_input:
                accountEdit.setText("");
                accountEdit.requestFocus();
                break;
            case R.id.bt_gain_code: {
                // Checks run in order: an empty number gives the empty-phone tip; a number failing
                // PhoneValidator gives the wrong-number tip; a valid number with an empty captcha
                // gives the empty-code tip. Only when all pass is a request sent.
                String number = accountEdit.getText().toString();
                String code = verificationCodeEdit.getText().toString();
                // 检查并验证信息
                if (TextUtils.isEmpty(number)) {
                    showTipText(accountWrongTip, R.string.login_empty_phone_tip);
                } else if (PhoneValidator.isPhoneNumber(number)) {
                    if (TextUtils.isEmpty(code)) {
                        showTipText(codeWrongTip, R.string.login_empty_code_tip);
                    } else {
                        // Disabled before the request goes out so repeated taps cannot send
                        // another code while this one is pending.
                        getCodeButton.setEnabled(false);
                        if (isRegisterMode) {
                            sendRegisterCode(number, code);
                        } else {
                            sendPictureCaptchaCode(number, code);
                        }
                    }
                } else {
                    showTipText(accountWrongTip, R.string.login_wrong_cell_tip);
                }
                break;
            }
            // Both the text link and the image reload the captcha; each click starts a new
            // BitmapLoadThread.
            case R.id.tv_verific://获取服务器生成的图形验证码
            case R.id.view_verific:
                //发送请求
                String url = buildCaptchaUrl();
                BitmapLoadThread bitmapLoadThread = new BitmapLoadThread(
                        RegisterOrMobileLoginActivity.this, url,
                        new CaptchaImageListener(this));
                bitmapLoadThread.start();
                break;
            case R.id.btn_register://获取短信验证码后 点击提交按钮 根据不同模式处理不同的验证
                submitForm();
                break;
            case R.id.tv_copyright:
                TermServiceActivity.start(this);
                break;
            case R.id.iv_left_toolbar:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 点击提交按钮 针对不同的模式进行不同的验证处理
     */
    private void submitForm() {
        // The SMS code is checked before the terms checkbox, so an empty code shows its tip even
        // when the box is unticked.
        String phoneCode = phoneCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            showTipText(phoneCodeWrongTip, R.string.login_phone_code_hint);
        } else if (!copyrightCheckBox.isChecked()) {
            showToast(R.string.login_agree_copyright_warn);
        } else {
            // The submit button is locked and the progress bar shown before the mode-specific
            // request is sent.
            startCountdown();// 开启轮询
            if (isRegisterMode) {
                verifyRegisterCode(phoneCode);
            } else {
                verifySmsCode(phoneCode);
            }
        }
    }

    /**
     * 校验短信验证码
     * 发送请求，并处理服务端返回的结果
     *
     * @param msgCode 手机短信验证码
     */
    private void verifySmsCode(String msgCode) {
        // Returns without a request unless mobileNumber and pictureCaptcha, which this method does
        // not set, both hold values.
        if (TextUtils.isEmpty(mobileNumber) || TextUtils.isEmpty(pictureCaptcha)) {
            return;
        }
        // TreeMap keeps the keys sorted, so query parameters come out in alphabetical order, e.g.
        // captcha, gid, mobile, pictureCaptcha.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", mobileNumber);
        params.put("captcha", msgCode);
        String url;
        if (needPassword) {
            params.put("setPw", "0");
            url = UrlUtil.buildUnsignedUrl("https://mobile.video.example/phone/app/verifyCaptcha.do", params);
        } else {
            params.put("pictureCaptcha", pictureCaptcha);
            params.put("gid", captchaGid);
            url = UrlUtil.buildUnsignedUrl("https://mobile.video.example/phone/app/verify.do", params);
        }
        SessionManager.JsonRequest request = new SessionManager.JsonRequest(
                url, new LoginResponseListener2(this, params), new LoginErrorListener2(this));
        SessionManager.getInstance().addRequest(request);
    }

    /**
     * 验证注册验证码
     *
     * @param msgCode 注册时短信验证码
     */
    private void verifyRegisterCode(String msgCode) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("icode", msgCode);
        // Registration endpoints use buildSignedUrl, while the mobile-login endpoints use
        // buildUnsignedUrl.
        String url = UrlUtil.buildSignedUrl(H1_HOST + "/qf/account/app/v4/verifyMsg", params);
        SessionManager.JsonRequest request = new SessionManager.JsonRequest(
                url, new LoginRegisterResponseListener(this), new LoginRegisterErrorListener(this));
        // Tagged with requestTag, as is the send request in sendRegisterCode.
        request.setTag(requestTag);
        SessionManager.getInstance().addRequest(request);
    }

    /**
     * 开始轮询倒计时关键方法 开启轮询任务
     */
    private void startCountdown() {
        // 重置倒计时 进度条 状态
        submitButton.setClickable(false);
        // Selected plus unclickable gives the busy look; resetSubmitButton reverses all four
        // changes.
        submitButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        counting = true;
        countdownRemaining = 0;
        // 开启任务
        Thread task = new Thread(new LoginProgressRunnable(this));
        task.start();
    }

    /**
     * 重置提交按钮和进度条状态
     */
    final void resetSubmitButton() {
        submitButton.setClickable(true);
        submitButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        counting = false;
    }

    /**
     * 提交手机号码和图形验证码请求 发送短信验证码
     *
     * @param number      手机号码
     * @param pictureCode 图形验证码
     */
    private void sendPictureCaptchaCode(String number, String pictureCode) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", number);
        // Uses the gid from the last captcha load in login mode, pairing the typed picture code
        // with that image.
        params.put("gid", captchaGid);  /* 重要成员变量 gid */
        params.put("pictureCaptcha", pictureCode);
        String url = UrlUtil.buildUnsignedUrl("https://mobile.video.example/phone/app/send.do", params);
        SessionManager.JsonRequest request = new SessionManager.JsonRequest(
                url, new LoginSmsResponseListener(this, number, pictureCode), new LoginSmsErrorListener(this));
        SessionManager.getInstance().addRequest(request);
    }

    /**
     * 发送请求 获取注册验证码
     *
     * @param number   用户输入的手机号码
     * @param msgCode 图形验证码
     */
    private void sendRegisterCode(String number, String msgCode) {
        TreeMap<String, String> params = new TreeMap<>();
        // Fixed source value sent with every registration code request, with the number as account
        // and the picture captcha as code.
        params.put("from", "qf_reg_android");
        params.put("account", number);
        params.put("code", msgCode);
        String url = UrlUtil.buildSignedUrl(H1_HOST + "/qf/account/app/v4/sendMsg", params);
        SessionManager.JsonRequest request = new SessionManager.JsonRequest(
                url, new LoginCaptchaResponseListener(this), new LoginCaptchaErrorListener(this));
        request.setTag(requestTag);
        SessionManager.getInstance().addRequest(request);
    }

    private String buildCaptchaUrl() {
        String URL_VERIFICATION_PIC;
        // Registration uses the fixed URL; login builds a new gid each call and stores it in
        // captchaGid as a side effect.
        if (isRegisterMode) {
            URL_VERIFICATION_PIC = URL_VERIFICATION_CODE;
        } else {
            captchaGid = LoginHttpModule.getGid();
            URL_VERIFICATION_PIC = URL_GET_PIC_CODE + "?gid=" + captchaGid;
        }
        return URL_VERIFICATION_PIC;
    }

    /**
     * 监听输入框 获取焦点时禁用输入框中的icon 失去焦点时启用
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_account_register) {
            // The account icon is disabled while the number field has focus and enabled again when
            // it loses focus.
            if (hasFocus){
                accountIcon.setEnabled(false);
            }else {
                accountIcon.setEnabled(true);
            }
        }
    }

    /**
     * 展示提示框 3s后自动消失
     * @param tipTextView 提示框控件
     * @param message 提示文字
     */
    void showTipMessage(TextView tipTextView, String message) {
        // Sets the text from a string, then shows the tip the same way as the resource-based
        // overload.
        tipTextView.setText(message);
        showTipThenHide(tipTextView);
    }

    /**
     * 展示提示框 3s后自动消失
     * @param tipTextView 提示框控件
     * @param msgId 统一字符集中定义的资源id
     */
    private void showTipText(TextView tipTextView, @StringRes int msgId) {
        tipTextView.setText(msgId);
        showTipThenHide(tipTextView);
    }

    /**
     * 显示并且提示 3s自动消失
     *
     * @param tipView 提示框
     */
    private void showTipThenHide(View tipView) {
        // Each call posts its own hide task 3000 ms later on a new Handler bound to the calling
        // thread's looper.
        tipView.setVisibility(View.VISIBLE);
        // 隐藏提示框
        new Handler().postDelayed(new HideViewRunnable(this, tipView), 3000L);
        /* 重置提交按钮 */
        resetSubmitButton();
    }

    /**
     * Package-visible so helper classes in this package can show a short toast.
     */
    final void showToast(@StringRes int strId) {
        ToastUtils.showResShort(this, strId);
    }

    /**
     * Watches the phone number field: the clear button shows whenever it is non-empty.
     */
    static class RegisterInputWatcher implements android.text.TextWatcher {

        /**
         * Holds the activity so the watcher can reach the package-visible clear button.
         */
        final RegisterOrMobileLoginActivity activity;

        RegisterInputWatcher(RegisterOrMobileLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Hides with GONE rather than INVISIBLE, so the button's space is freed while the
            // field is empty.
            activity.accountClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
        }
    }
}
