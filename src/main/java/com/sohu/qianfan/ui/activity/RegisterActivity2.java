/*
 * Final step of phone sign-up: the user sets a password, which is posted to the sign-up endpoint
 * together with the cookie from the launching intent. A tap on the register button puts the screen
 * in a requesting state, starts a background task and queues the network request, and each of
 * these gets this activity. resetButtonState undoes the requesting state. handleLoginResult stores
 * the uid, fetches user info, broadcasts a login intent and reports stats for new accounts. It
 * then closes this screen and the earlier login and registration screens, and opens the home page
 * only if it is not already in the activity stack.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.utils.LiveApi;

import app.image.ConfigHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import util.ActivityStack;
import com.sohu.qianfan.utils.ActivityUtil;
import app.util2.KeyboardUtil;
import app.log.qf.Logger;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.TitleBar;

import java.util.TreeMap;

import app.runtime.StatsParams;
import app.stat.StatReporter;

/**
 * 设置密码
 */
public class RegisterActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Null if the intent has no "cookie" extra; it is attached unchanged to the sign-up request.
     */
    private String cookie;
    Button registerButton;
    private EditText pwdEdit;
    ProgressBar progressBar;
    View clearPwdView;

    //http请求状态
    boolean requesting;
    /**
     * Reset to zero each time a request starts.
     */
    int countdown;

    @Override protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // Read before the views are set up, so it is in place before any tap can submit.
        cookie = getIntent().getStringExtra("cookie");
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        bar.setLeftText(getTitle().toString());
        bar.setLeftViewOnClickListener(new BackClickListener(this));
        ActivityUtil.init(this);
    }

    private void initViews() {
        pwdEdit = (EditText) findViewById(R.id.et_pwd_register);
        clearPwdView = findViewById(R.id.iv_pwd_clear_input);
        registerButton = (Button) findViewById(R.id.btn_register);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        pwdEdit.addTextChangedListener(new PasswordTextWatcher(this));

        findViewById(R.id.tv_gologin_register).setOnClickListener(this);
        clearPwdView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }

    //发送请求后界面状态
    private void showRequestingState() {
        // The button is made unclickable so that a second tap cannot send a second sign-up while
        // one is running; resetButtonState undoes every change made here.
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        registerButton.setText(R.string.requesting_btn_text);

        requesting = true;
        countdown = 0;
        // RegisterTask runs on its own thread, off the UI thread, and holds this activity.
        new Thread(new RegisterTask(this)).start();
    }

    //重置界面状态
    final void resetButtonState() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        registerButton.setText(R.string.register_next);
        // Clearing the flag marks the request as finished, so the screen is ready for another
        // attempt.
        requesting = false;
    }

    private void submitRegister(String pwd) {
        StatReporter.reportStat("user|reg",
                StatsParams.getInstance());
        // TreeMap keeps the parameters ordered by key: client, from, pwd, regType.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("regType", "mobile");
        params.put("pwd", pwd);
        params.put("from", "qf_reg_android");
        params.put("client", "1");
        // Both callbacks hold this activity. The request is only queued on the shared
        // SessionManager and is not sent from here.
        SessionManager.JsonRequest request = new SessionManager.JsonRequest(
                "https://user.portal.example/qf/account/app/v4/sign_up", new RegisterSuccessCallback(this),
                new RegisterErrorCallback(this), params);
        request.setCookie(cookie);
        SessionManager.getInstance().addRequest(request);
    }


    final void handleLoginResult(String uid, String result, String isNew) {
        // An empty uid leaves the stored user id unchanged, but it is still set on the stats
        // params and broadcast.
        if (!TextUtils.isEmpty(uid)) {
            UserInfoStore.setUserId(uid);
        }
        StatsParams params = StatsParams.getInstance();
        params.setUid(uid);
        // The result string is passed to fetchUserInfo as its token.
        fetchUserInfo(isNew, result);
        sendLoginBroadcast(uid);
        // Only a new account (isNew "1") gets the extra stat params and the attach report.
        if (TextUtils.equals(isNew, "1")) {
            params.withParam("isNew", isNew);
            params.withParam("type", "1");
            StatReporter.reportAttach(result, uid, params);
        }
        // The result is set before finish() so that the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        KeyboardUtil.hideKeyboard(this, pwdEdit);
        finish();
        // The earlier registration and login screens are closed as well, so back navigation does
        // not return to them.
        ActivityStack.getInstance().finishActivityByClass(RegisterActivity1.class);
        ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(AnimLoginActivity.class);
        // The home page is started only when no instance is on the stack, which avoids a second
        // copy.
        if (ActivityStack.getInstance().findStackActivity(HomePageActivity.class) == null) {
            startActivity(new Intent(this,
                    HomePageActivity.class));
        }
    }

    private void sendLoginBroadcast(String uid) {
        Intent intent = new Intent("com.sohu.qianfan.receiver.login");
        intent.putExtra("uid", uid);
        Logger.d("boradcast", "test--1");
        sendBroadcast(intent);
    }

    private void fetchUserInfo(String isNew, String token) {
        LiveApi.getUserInfo(new LoginSuccessCallback(
                        this, isNew, token),
                new LoginErrorCallback(this));
    }

    final void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * 点击事件
     *
     * @param view one of {@link R.id#iv_pwd_clear_input,#btn_register,#tv_gologin_register}
     **/
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pwd_clear_input:       //清空输入框
                pwdEdit.setText("");
                pwdEdit.requestFocus();
                break;
            case R.id.btn_register:
                //点击注册
                String pwd = pwdEdit.getText().toString();
                // The requesting state is shown before the request is queued, so the button is
                // already locked when the request goes out.
                showRequestingState();
                submitRegister(pwd);
                break;
            case R.id.tv_gologin_register:    //去登录
                // Login is opened only if it is not already on the stack. This screen and the
                // first registration step close in either case.
                if (ActivityStack.getInstance().findStackActivity(LoginActivity.class) == null) {
                    startActivity(new Intent(this,
                            LoginActivity.class));
                }
                finish();
                ActivityStack.getInstance().finishActivityByClass(RegisterActivity1.class);
                break;
        }
    }

}
