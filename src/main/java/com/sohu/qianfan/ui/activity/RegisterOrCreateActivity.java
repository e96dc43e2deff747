/*
 * Collects a password and submits it in one of two flows, chosen by the EXTRA_IS_REGISTER extra.
 * The registration flow is the default and signs up a mobile account using a cookie from the
 * intent. The other flow sets a password through SMS-login parameters from the intent. A button
 * tap checks the length, then calls startRequest to lock the button and show progress, then sends
 * a SessionManager.JsonRequest with response and error listener objects. onRequestFinished undoes
 * the lock. startRequest also resets requesting and pollCount before starting a thread that runs
 * ProgressTimerRunnable with this activity.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.utils.ToastUtils;

import app.dialog.ForbiddenDialog;
import app.stat.StatReporter;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class RegisterOrCreateActivity extends BaseActivity implements View.OnClickListener {
    View mobileIcon;
    private EditText pwdEdit;
    View clearPwdButton;
    Button registerButton;
    ProgressBar progressBar;
    private boolean isRegister;
    private String cookie;
    private TreeMap<String, String> smsLoginParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_register_or_create, R.string.register_pwd);
        ForbiddenDialog.checkForbidden(this);
        readIntentExtras();
        initViews();
        // ADJUST_RESIZE shrinks the layout while the keyboard is open, so the button stays above
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//强制show keyboard
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // Inflates a custom toolbar layout. Its left icon is routed to onClick, which finishes the
        // screen with RESULT_CANCELED.
        getLayoutInflater().inflate(R.layout.item_toolbar_login, toolbar);
        ImageView leftIcon = (ImageView) findViewById(R.id.iv_left_toolbar);
        TextView titleView = (TextView) findViewById(R.id.tv_title_toolbar);
        titleView.setText(getTitle());
        leftIcon.setOnClickListener(this);
    }


    private void readIntentExtras() {
        if (getIntent() != null) {
            // The default of true means a missing flag selects registration. Only the extra for
            // the chosen mode is read, so the other field stays null.
            isRegister = getIntent().getBooleanExtra("EXTRA_IS_REGISTER", true);
            if (isRegister) {
                cookie = getIntent().getStringExtra("cookie");
            } else {
                Serializable serializable = getIntent().getSerializableExtra("EXTRA_SMS_LOGIN_PARAMS");
                if (serializable != null) {
                    // Copying into a new TreeMap gives this activity its own key-sorted map, which
                    // setPassword later changes by adding "pw" and removing "uid".
                    smsLoginParams = new TreeMap<>((Map) serializable);
                }
            }
        }
    }


    private void initViews() {
        pwdEdit = (EditText) findViewById(R.id.et_pwd_register);
        mobileIcon = findViewById(R.id.iv_icon_mobile);
        clearPwdButton = findViewById(R.id.iv_pwd_clear_input);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setText(isRegister ? R.string.login_finish_register : R.string.confirm);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        pwdEdit.addTextChangedListener(new RegisterTextWatcher(this));
        clearPwdButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }


    boolean requesting;
    int pollCount;

    private void startRequest() {
        // Making the button unclickable stops a second tap from sending another request until
        // onRequestFinished restores it.
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        registerButton.setText(R.string.requesting_btn_text);
        requesting = true;
        pollCount = 0;
        new Thread(new ProgressTimerRunnable(this)).start();
    }

    final void onRequestFinished() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        requesting = false;
    }


    private void registerAccount(String pwd) {
        // The "user|reg" stat is reported on every attempt, before the request is built or sent.
        StatReporter.reportStat("user|reg",StatsParams.getInstance());

        TreeMap<String, String> params = new TreeMap<>();
        params.put("regType", "mobile");
        params.put("pwd", pwd);
        params.put("from", "qf_reg_android");
        params.put("client","1");
        // The form parameters travel as a key-sorted TreeMap. The cookie read from the intent is
        // attached on the next line and may be null if the extra was absent.
        SessionManager.JsonRequest request = new SessionManager.JsonRequest("http://user.example/account/app/v4/sign_up", new RegisterResponseListener(this), new RegisterErrorListener(this), params);
        request.setCookie(cookie);
        SessionManager.getInstance().addRequest(request);
    }

    private void setPassword(String pwd) {
        // Without SMS parameters no request can be built. onRequestFinished releases the lock that
        // startRequest set, then the screen closes as cancelled.
        if (smsLoginParams == null) {
            setResult(RESULT_CANCELED);
            onRequestFinished();
            finish();
        } else {
            // Changes smsLoginParams in place: a repeated attempt overwrites "pw", and "uid" stays
            // removed.
            smsLoginParams.put("pw", pwd);
            smsLoginParams.remove("uid");
            String url = "http://tv.example/phone/app/setPw.do";
            SessionManager.JsonRequest request = new SessionManager.JsonRequest(url, new RegisterCreateResponseListener(this), new RegisterCreateErrorListener(this), smsLoginParams);
            SessionManager.getInstance().addRequest(request);
        }

    }

    void showToast(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_clear_input:
                pwdEdit.setText("");
                pwdEdit.requestFocus();
                break;

            case R.id.btn_register:
                String pwd = pwdEdit.getText().toString();
                // For example, a 17-character password only shows the toast and sends nothing,
                // while any length up to 16 goes on to startRequest.
                if (pwd.length() > 16) {
                    ToastUtils.showShort(mContext, "密码只允许6~16个字符");
                } else {
                    // The UI is locked before dispatching because setPassword may undo the lock
                    // straight away through onRequestFinished.
                    startRequest();
                    if (isRegister) {
                        registerAccount(pwd);
                    } else {
                        setPassword(pwd);
                    }
                }
                break;
            case R.id.iv_left_toolbar:
                // The toolbar's back icon ends the screen as cancelled, with no request sent.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }


}
