/*
 * Runs the first registration step: a phone number, an image captcha code, then an SMS code, with
 * a link to login. The captcha image is loaded on a background thread when the screen opens and
 * again whenever it is tapped. Get-code checks the phone number and captcha before requesting an
 * SMS. Register checks the SMS code and the terms checkbox, then submits the code for
 * verification. Both requests carry verifyToken as a cookie. Tips are shown briefly and also
 * restore the register button, and keyboard callbacks move the form above the keyboard.
 */
package com.sohu.qianfan.ui.activity;

import app.image.ConfigHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import util.ActivityStack;
import com.sohu.qianfan.utils.ActivityUtil;
import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardObserverManager;
import app.util2.PhoneValidator;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UrlUtil;
import com.sohu.qianfan.view.TitleBar;

import com.sohu.qianfan.net.BitmapLoadThread;
import com.sohu.qianfan.net.SessionManager;
import java.util.TreeMap;

/** 注册第一步，输入帐号和验证码 */
public class RegisterActivity1 extends BaseActivity implements View.OnClickListener, KeyboardListener {

    View clearAccountView;
    private EditText accountEdit;
    EditText codeEdit;
    TextView tipAccountWrong;
    TextView tipCodeWrong;
    TextView tipPhoneCodeWrong;
    Button getCodeButton;
    Button registerButton;
    ProgressBar progressBar;
    private CheckBox copyrightCheckBox;
    private View layoutView;
    private int defaultBottomMargin;

    private EditText phoneCodeEdit;
    TextView verificText;
    ImageView verificImage;

    /**
     * Created in initViews on the UI thread, so it is tied to the main looper.
     */
    Handler handler;

    Runnable countdownRunnable = new CountdownTask(this);
    /**
     * The countdown length in seconds; countdownLeft is reset to 0 each time startCountdown runs.
     */
    int countdownSeconds = 60;
    int countdownLeft;

    boolean isVerifying;
    /**
     * True from startCountdown until resetCountdown.
     */
    boolean isCounting;

    /**
     * Attached as the cookie to both the send-SMS and the verify-SMS requests.
     */
    String verifyToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);

        initTitleBar();
        initViews();

        // This activity receives the keyboard show and hide callbacks.
        KeyboardObserverManager.getInstance().register(this, this);
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The title shows the activity's own label.
        titleBar.setLeftText(getTitle().toString());
        titleBar.setLeftViewOnClickListener(new BackClickListener(this));

        ActivityUtil.register(this);
    }

    private void initViews() {
        handler = new Handler();
        accountEdit = (EditText) findViewById(R.id.et_account_register);
        codeEdit = (EditText) findViewById(R.id.et_verification_code_register);
        tipAccountWrong = (TextView) findViewById(R.id.tv_tip_account_wrong);
        tipCodeWrong = (TextView) findViewById(R.id.tv_tip_code_wrong);
        tipPhoneCodeWrong = (TextView) findViewById(R.id.tv_tip_phone_code_wrong);
        clearAccountView = findViewById(R.id.iv_account_clear_input);

        phoneCodeEdit = (EditText) findViewById(R.id.et_phone_code);
        getCodeButton = (Button) findViewById(R.id.bt_gain_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        copyrightCheckBox = (CheckBox) findViewById(R.id.cb_register_copyright);

        verificText = (TextView) findViewById(R.id.tv_verific);
        verificImage = (ImageView) findViewById(R.id.view_verific);

        layoutView = findViewById(R.id.register1_layout);

        clearAccountView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verificText.setOnClickListener(this);
        verificImage.setOnClickListener(this);
        findViewById(R.id.tv_copyright).setOnClickListener(this);
        findViewById(R.id.tv_go_login).setOnClickListener(this);

        verificImage.performClick(); //获取验证码

        accountEdit.addTextChangedListener(new AccountTextWatcher(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens login only if no LoginActivity is already on the stack, and finishes either
            // way, so the user returns to the existing login screen.
            case R.id.tv_go_login:
                // 跳转到登陆界面
                if (ActivityStack.getInstance().findStackActivity(LoginActivity.class) == null) {
                    Intent intent = new Intent(RegisterActivity1.this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.iv_account_clear_input:
                accountEdit.setText("");
                accountEdit.requestFocus();
                break;
            case R.id.bt_gain_code:
                //点击获取验证码
                //判断验证码是否符合规范
                String account = accountEdit.getText().toString();
                String code = codeEdit.getText().toString();
                // The checks run in order: empty phone, invalid phone, empty captcha. Only the
                // first failure shows its tip, and an invalid phone reuses the tip's current text.
                if (TextUtils.isEmpty(account)) {
                    showTipResId(tipAccountWrong, R.string.login_empty_phone_tip);
                } else if (!PhoneValidator.isPhoneNumber(account)) {
                    showThenHide(tipAccountWrong);
                } else if (TextUtils.isEmpty(code)) {
                    showTipResId(tipCodeWrong, R.string.login_empty_code_tip);
                } else {

                    // Disabled so that repeated taps cannot send duplicate SMS requests.
                    getCodeButton.setEnabled(false);
                    sendRegisterCode(account, code);
                }
                break;
            case R.id.view_verific:
            case R.id.tv_verific:
                // Each tap starts a new thread that loads a fresh captcha image.
                new BitmapLoadThread(this, "http://user.example/qf/account/get_auth?t=qf_app_reg", new VerificationImageListener(this)).start();
                break;
            case R.id.tv_copyright:
                TermServiceActivity.start(this);
                break;
            case R.id.btn_register:
                onRegisterClick();
                break;
        }
    }

    /** 点击注册并验证token */
    private void onRegisterClick() {
        String phoneCode = phoneCodeEdit.getText().toString();
        // An empty SMS code shows a tip, and an unchecked terms box shows a toast. Only when both
        // checks pass is the request sent.
        if (TextUtils.isEmpty(phoneCode)) {
            showTipResId(tipPhoneCodeWrong, R.string.login_phone_code_tip);
        } else if (!copyrightCheckBox.isChecked()) {
            showToast(R.string.login_agree_copyright_warn);
        } else {
            // The button is locked and progress is shown before the request, so it stays locked
            // while the request is in flight.
            startCountdown();
            verifyPhoneCode(phoneCode);
        }
    }

    /** 验证码提交 */
    private void verifyPhoneCode(String code) {
        // 参数集
        TreeMap<String, String> formParams = new TreeMap<String, String>();
        formParams.put("icode", code); //提交手机短信中的验证码
        String url = UrlUtil.buildUrl("http://user.example/qf/account/app/v4/verifyMsg", formParams);
        SessionManager.JsonRequest request = new SessionManager.JsonRequest(url, new VerifyCodeSuccessListener(this),
                new VerifyCodeErrorListener(this));
        request.setCookie(verifyToken);
        SessionManager.getInstance().addRequest(request);
    }

    /** 禁用注册按钮并显示进度 */
    private void startCountdown() {
        // setSelected gives the locked look, and setClickable(false) blocks taps. Every call
        // starts a new thread.
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        isCounting = true;
        countdownLeft = 0;
        new Thread(new CountdownThread(this)).start();
    }

    /** 恢复注册按钮并隐藏进度 */
    final void resetCountdown() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        isCounting = false;
    }

    private void sendRegisterCode(String account, String code) {
        TreeMap<String, String> formParams = new TreeMap<String, String>();
        // Marks the SMS request as coming from this app's registration screen.
        formParams.put("from", "qf_reg_android");
        formParams.put("account", account);

        formParams.put("code", code);
        String url = UrlUtil.buildUrl("http://user.example/qf/account/app/v4/sendMsg", formParams);
        SessionManager.JsonRequest request = new SessionManager.JsonRequest(url, new SendCodeSuccessListener(this),
                new SendCodeErrorListener(this));
        request.setCookie(verifyToken);
        SessionManager.getInstance().addRequest(request);
    }

    /**
     * Same as showTipResId, but takes a plain string instead of a resource id.
     */
    final void showTipText(TextView tipText, String tip) {
        tipText.setText(tip);
        showThenHide(tipText);
    }

    private void showTipResId(TextView tipText, int resId) {
        tipText.setText(resId);
        showThenHide(tipText);
    }

    /** 显示信息，一段时间后自动隐藏 */
    private void showThenHide(View view) {
        // The tip is hidden again after 1 s. Calling resetCountdown here means any tip also
        // unlocks the register button and hides the progress bar.
        view.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new TipHideTask(this, view), 1000);
        resetCountdown();
    }

    private void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutView.getLayoutParams();
        // A margin of 0 means nothing has been captured yet. If the layout's own margin is 0, it
        // is read again on every show, and onKeyboardHide leaves the margin as it was set.
        if (defaultBottomMargin == 0) {
            defaultBottomMargin = layoutParams.bottomMargin;
        }

        // The new margin is the keyboard height plus the px_30 dimension. For example, an 800 px
        // keyboard with px_30 at 30 px gives a margin of 830 px.
        layoutParams.bottomMargin = (int) (keyboardHeight + getResources().getDimension(R.dimen.px_30));
        layoutView.setLayoutParams(layoutParams);
    }

    @Override
    public void onKeyboardHide(int keyboardHeight) {
        if (defaultBottomMargin > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutView.getLayoutParams();
            layoutParams.bottomMargin = defaultBottomMargin;
            layoutView.setLayoutParams(layoutParams);
        }
    }
}
