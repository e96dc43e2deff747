/*
 * Final registration step: the user sets a password, which is posted together with SMS-login
 * parameters taken from the launching intent. On success, the returned uid, token, passport and
 * cookies are stored, the cover-photo screen opens and this one finishes. onCreate starts the
 * device-forbidden check, copies the parameters and wires the input. The button enables at 6 or
 * more characters, onClick rejects more than 16, and single typed spaces are filtered out. While a
 * request runs, a background thread animates the progress bar until stopRequesting clears the
 * shared requesting flag, which the request's onFinish always does.
 */
package com.sohu.qianfan.module.login.ui;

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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import app.net.Response;
import app.util.CookieHelper;
import app.util.UserPrefs;

import resources.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

@NBSInstrumented
public class CreatePasswordActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit traceUnit;
    private EditText passwordInput;
    private Button registerButton;
    private ProgressBar progressBar;
    private View clearInputButton;
    /**
     * Null when the extra is missing; submitPassword then sets RESULT_CANCELED and stops requesting.
     */
    private TreeMap<String, String> loginParams;
    /**
     * Incremented on a background thread and read on the UI thread; the bar shows it modulo 100,
     * so it wraps about once a second at 10 ms per step.
     */
    private int progress;
    /**
     * Loop condition for the progress thread: set true by startRequesting and false by
     * stopRequesting.
     */
    private boolean requesting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_create_password, R.string.register_pwd);

        // The check runs asynchronously, so this screen sets up normally while it is pending.
        ForbiddenDialog.checkDeviceForbidden(this);
        readLoginParams();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readLoginParams() {
        if (getIntent() != null) {
            // The extra must be a Map of String to String, or the cast throws. Copying it into a
            // new TreeMap means the later put and remove calls leave the intent's object
            // untouched.
            Serializable serializableExtra = getIntent().getSerializableExtra("EXTRA_SMS_LOGIN_PARAMS");
            if (serializableExtra != null) {
                loginParams = new TreeMap<>((Map<? extends String, ? extends String>) serializableExtra);
            }
        }
    }

    private void initViews() {
        passwordInput = (EditText) findViewById(R.id.et_pwd_register);
        clearInputButton = findViewById(R.id.iv_pwd_clear_input);
        registerButton = (Button) findViewById(R.id.btn_register);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        /**
         * 禁止输入空格
         */
        addSpaceFilter(passwordInput);
        passwordInput.addTextChangedListener(new TextWatcher() {//添加监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "abc12" keeps the button disabled and "abc123" enables it; together
                // with the check in onClick, only 6 to 16 characters can be submitted.
                if (s.length() >= 6) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        clearInputButton.setOnClickListener(this);

        registerButton.setOnClickListener(this);
    }


    private void startRequesting() {
        // Making the button unclickable blocks repeat submits while a request is in flight.
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        registerButton.setText(R.string.requesting_btn_text);
        requesting = true;
        progress = 0;
        // Emits one item on a new thread. That thread sleeps 10 ms per step and posts progress %
        // 100 to the bar until requesting turns false; after 250 steps, for example, the bar shows
        // 50.
        Observable.just(Void.class)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        runProgress((Class) o);
                    }

                    public void runProgress(@NonNull Class<Void> signal) throws Exception {
                        while (requesting) {
                            Thread.sleep(10);
                            progress++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progress % 100);
                                }
                            });
                        }
                    }
                });
    }


    private void stopRequesting() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        registerButton.setText(R.string.confirm);
        requesting = false;
    }

    private void submitPassword(String password) {
        // Without parameters, the result is set to cancelled and the UI is reset, but the activity
        // stays open.
        if (loginParams == null) {
            setResult(RESULT_CANCELED);
            stopRequesting();
        } else {
            // This changes loginParams in place, so a retry resends the same map with the new
            // "pw"; "uid" is always removed before posting.
            loginParams.put("pw", password);
            loginParams.remove("uid");
            HttpRequest.post("https://account.example/phone/app/setPw.do", loginParams)
                    .enqueue(new ResponseCallback<String>() {
                        @Override
                        public void onResponse(Response response) throws Exception {
                            // The whole response arrives here so its
                            // headers can be saved. A non-zero code shows the server message and
                            // stays on this screen.
                            JSONObject jObj = NBSJSONObjectInstrumentation.init(response.getBody());
                            // optInt returns 0 when "code" is missing, so a body without a code is
                            // treated as success.
                            int code = jObj.optInt("code"); //0成功
                            String msg = jObj.optString("msg");
                             // 重要 设置密码返回信息
                            String uid = jObj.optString("uid");
                            String apptoken = jObj.optString("apptoken");
                            String passport = jObj.optString("passport");
                            if (code !=0){
                                ToastUtil.show(msg);
                                return;
                            }
                            // Cookies from the response headers are saved with the token before
                            // the prefs, and both are stored before the next screen opens with the
                            // returned uid.
                            CookieHelper.saveCookiesFromResponse(response.getHeaders(), apptoken);
                            UserPrefs.saveLogin(uid);
                            UserPrefs.saveToken(apptoken);
                            UserPrefs.savePassport(passport);

                            CreateInfoActivity.start(mContext, uid);
                            finish();
                        }

                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            // A network failure only shows a toast; onFinish still resets the
                            // button and stops the progress loop.
                            showToast(getString(R.string.connect_error_tip));
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure and ends the progress thread's
                            // loop.
                            stopRequesting();
                        }
                    });
        }
    }

    private void showToast(String msg) {
        ToastUtil.show(msg);
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_register) {
            String password = passwordInput.getText().toString();

            // Only the upper bound is checked here, because the text watcher keeps the button
            // disabled below 6 characters.
            if (password.length()>16){
                ToastUtil.show("密码只允许6~16个字符");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            startRequesting();
            submitPassword(password);

        } else if (id == R.id.iv_pwd_clear_input) {
            // Clearing the text triggers the watcher, which disables the button again.
            passwordInput.setText("");
            passwordInput.requestFocus();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void addSpaceFilter(EditText et) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is rejected; pasted text with spaces
                // among other characters passes. setFilters replaces any filters already set on
                // the field.
                if (" ".contentEquals(source)) {
                    return "";
                }
                return null;
            }
        };

        et.setFilters(new InputFilter[]{filter});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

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
