/*
 * Lets a user who already holds a passport and session token set a password of 8 to 16 characters,
 * then logs them in and moves on to a profile-setup screen. A tap on the register button switches
 * to a busy state and posts the new password. If that succeeds, a second request logs in with the
 * same passport and token. The login result is held in a field until the profile screen returns;
 * then the user id, token and passport are saved and the login screen is opened. While the
 * requesting flag stays set, a background thread keeps the progress bar moving.
 */
package com.sohu.qianfan.module.login.newlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.module.bean.UserLoginBean;
import com.sohu.qianfan.module.login.ui.CreateInfoActivity;
import com.sohu.qianfan.module.login.ui.ForbiddenDialog;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import app.net.Response;

import app.agent.AppKeyInfo;
import app.runtime.LegacyResultDeserializer;
import app.thirdparty.LoginHttpModule;
import app.util.CookieHelper;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

import res.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

import java.util.TreeMap;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Screen class whose lifecycle and click methods wrap their work in NBS tracing calls, pairing
 * each begin with an end.
 */
@NBSInstrumented
public class PassportCreatePasswordActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private EditText passwordEditText;
    private Button registerButton;
    private ProgressBar progressBar;
    /**
     * Read from the launch intent in onCreate and sent unchanged to both the set-password and
     * login requests.
     */
    private String passport;
    private String token;
    /**
     * Set only when the login request succeeds; while it is null, onActivityResult saves nothing.
     */
    private UserLoginBean userLoginBean;
    /**
     * Request code for the profile screen, matched again in onActivityResult.
     */
    private static final int createInfoRequestCode = 100;
    /**
     * Advanced by the background loop about every 10 ms and shown modulo 100, so the bar sweeps 0
     * to 99 roughly once a second; reset to 0 each time a request starts.
     */
    private int progressCounter;
    /**
     * Loop condition for the progress thread; resetRequesting clears it, which ends that thread.
     */
    private boolean requesting;
    private View clearInputView;

    /**
     * The extra keys must match the ones read in onCreate, or passport and token arrive as null.
     */
    public static void launch(Activity context, String passport, String token) {
        Intent intent = new Intent(context, PassportCreatePasswordActivity.class);
        intent.putExtra("passport", passport);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        passport = getIntent().getStringExtra("passport");
        token = getIntent().getStringExtra("token");
        setContentViewWithTitle(R.layout.activity_create_password, R.string.register_pwd);
        // Device check runs before the views are bound, so the dialog can appear over an
        // uninitialised form.
        ForbiddenDialog.checkDeviceForbidden(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        passwordEditText = (EditText) findViewById(R.id.et_pwd_register);
        clearInputView = findViewById(R.id.iv_pwd_clear_input);
        registerButton = (Button) findViewById(R.id.btn_register);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // setFilters replaces any filters already set on this field, leaving the space filter as
        // its only one.
        addPasswordFilter(passwordEditText);
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the lower bound is enforced here: 7 characters keep the button disabled, 8
                // enable it. The 16-character upper bound is checked in onClick.
                if (s.length() >= 8) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearInputView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void showRequesting() {
        // Turning off clicks stops a second submit while a request is pending; resetRequesting
        // turns them back on.
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        registerButton.setText(R.string.requesting_btn_text);
        requesting = true;
        progressCounter = 0;
        // 请求期间在后台线程循环推进进度条
        Observable.just(Void.class).subscribeOn(Schedulers.newThread()).subscribe(
                new Consumer<Class<Void>>() {

                    @Override
                    public void accept(@NonNull Class<Void> aClass) throws Exception {
                        // Each pass sleeps 10 ms, so about 100 passes make one full sweep of the
                        // bar before it wraps.
                        while (requesting) {
                            Thread.sleep(10);
                            progressCounter++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The update must run on the UI thread; the modulo wraps the
                                    // counter, so 250 shows as 50.
                                    progressBar.setProgress(progressCounter % 100);
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Undoes showRequesting step for step, and clearing the flag stops the progress loop.
     */
    private void resetRequesting() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        registerButton.setText(R.string.confirm);
        requesting = false;
    }

    /**
     * 修改密码
     *
     * @param password 密码
     */
    private void submitPassword(final String password) {
        // TreeMap keeps the parameters ordered by key name.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("passport", passport);
        params.put("appSessionToken", token);
        params.put("newpwd", password);
        // Login only starts from onSuccess, so the busy state carries on through both chained
        // requests.
        PassportApi.post("https://api.account.example/sapi/setpwd", params).enqueue(
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@android.support.annotation.NonNull String result) throws Exception {
                        super.onSuccess(result);
                        loginBySms(passport, token);
                    }

                    @Override
                    public void onError(int code, @android.support.annotation.NonNull String message) throws Exception {
                        super.onError(code, message);
                        // The four known server codes each map to a fixed message; any other code
                        // shows the server's own message text.
                        switch (code) {
                            case 40110:
                                ToastUtil.show("登录失效，请重新登录");
                                break;

                            case 40301:
                                ToastUtil.show("帐号异常，稍后再试");
                                break;

                            case 40503:
                                ToastUtil.show("密码太弱，请更换密码");
                                break;

                            case 40504:
                                ToastUtil.show("密码需包含字母和数字，可包含特殊字符");
                                break;

                            default:
                                ToastUtil.show(message);
                                break;
                        }
                    }

                    @Override
                    public void onFail(@android.support.annotation.NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtil.show(R.string.connect_error_tip);
                    }

                    // Restoring the button here and not in onSuccess keeps it busy until the login
                    // request has finished.
                    @Override
                    public void onErrorOrFail() {
                        super.onErrorOrFail();
                        resetRequesting();
                    }
                }
        );
    }

    /**
     * 登录请求
     */
    private void loginBySms(String passport, String token) {
        // Same passport and token as the password request, plus device, version, IP and user-agent
        // values.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pp", passport);
        params.put("gid", LoginHttpModule.getGid());
        params.put("token", token);

        params.put("appvs", DeviceInfo.getInstance().getVersion());
        params.put("appid", "YOUR_APP_ID");
        params.put("rip", BaseApplication.getIp());
        params.put("ua", AppKeyInfo.getUserAgent());

        // The interceptor turns the older response format into a UserLoginBean before the
        // callbacks run.
        HttpRequest.post("https://sso.login.example/app/sms_login_v2.do", params)
                .setInterceptor(LegacyResultDeserializer.create()).enqueue(
                new ResponseCallback<UserLoginBean>() {
                    @Override
                    public void onSuccess(@android.support.annotation.NonNull UserLoginBean userLoginBean) throws Exception {
                        super.onSuccess(userLoginBean);
                        // Stored so onActivityResult can save the login once the profile screen
                        // returns.
                        PassportCreatePasswordActivity.this.userLoginBean = userLoginBean;
                        Intent intent = new Intent(PassportCreatePasswordActivity.this.context, CreateInfoActivity.class);
                        startActivityForResult(intent, createInfoRequestCode);
                    }

                    @Override
                    public void onResponse(@android.support.annotation.NonNull Response response) throws Exception {
                        super.onResponse(response);
                        if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                            // Cookies are saved only when the status is success, paired with the
                            // apptoken from the parsed data.
                            CookieHelper.saveCookiesFromResponse(response.getHeaders(), ((UserLoginBean) response.getData()).apptoken);
                        }
                    }

                    @Override
                    public void onError(int code, @android.support.annotation.NonNull String msg) throws Exception {
                        super.onError(code, msg);
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onFail(@android.support.annotation.NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtil.show(R.string.connect_error_tip);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish resets the button whatever the outcome, including after
                        // onSuccess has started the profile screen.
                        super.onFinish();
                        resetRequesting();
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置用户信息事件后回传，其他失败也算登录成功
        if (requestCode == createInfoRequestCode && userLoginBean != null) {
            UserPrefs.saveLogin(userLoginBean.userid);
            UserPrefs.saveToken(userLoginBean.apptoken);
            UserPrefs.savePassport(userLoginBean.passport);

            // isNewUser is passed as its string form.
            PassportLoginActivity.openLogin(activity, userLoginBean.userid, String.valueOf(userLoginBean.isNewUser));
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_register) {
            String password = passwordEditText.getText().toString();
            // Too-long input is rejected before any request, and the tracing exit is called before
            // returning so enter and exit stay paired.
            if (password.length() > 16) {
                ToastUtil.show("密码只允许8~16个字符");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            showRequesting();
            submitPassword(password);
        } else if (id == R.id.iv_pwd_clear_input) {
            // Clearing the text fires the watcher, which disables the register button again.
            passwordEditText.setText("");
            passwordEditText.requestFocus();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void addPasswordFilter(EditText editText) {
        InputFilter passwordFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space becomes empty; returning null
                // accepts the source unchanged.
                if (" ".equals(source.toString())) {
                    return "";
                }
                return null;
            }
        };
        //这里添加 空格过滤器
        editText.setFilters(new InputFilter[]{passwordFilter});
    }

    /**
     * This method and the lifecycle overrides below only bracket the superclass call with tracing
     * hooks and add no behaviour of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
