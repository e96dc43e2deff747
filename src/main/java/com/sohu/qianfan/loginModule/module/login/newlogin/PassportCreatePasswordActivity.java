/*
 * Lets a user set a new password for the passport account whose passport and session token arrive
 * through start. Typing enables the confirm button at eight characters, and a click rejects
 * anything over sixteen before showRequesting locks the button and starts a background progress
 * animation while changePassword calls the passport SDK. A successful change continues into an SSO
 * login with the same passport and token, and any other outcome shows a toast. Failure paths call
 * resetButtonState directly, while the success path calls it when the login callback reports done.
 * Clearing the shared requesting flag there is what stops the animation loop.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.loginModule.module.bean.UserLoginBean;
import com.sohu.qianfan.loginModule.module.login.ui.ForbiddenDialog;


import io.reactivex.functions.Consumer;

import io.reactivex.annotations.NonNull;

import java.util.TreeMap;

import app.login2.LoginManager;

import util.MainThread;

import app.util.ToastUtils;
import app.util.UserPrefs;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

public class PassportCreatePasswordActivity extends BaseActivity implements View.OnClickListener {

    public EditText passwordInput;
    public Button registerButton;
    public ProgressBar progressBar;
    public View clearInputView;

    public String passport;
    public String appSessionToken;

    public PassportSDKUtil passportSdkUtil;
    /**
     * Set by showRequesting and cleared by resetButtonState, and polled by the background loop. If
     * an outcome never clears it, the loop keeps running.
     */
    public boolean requesting;
    /**
     * Counts 10 ms ticks since showRequesting started. Only its value modulo 100 reaches the
     * progress bar.
     */
    public int progressCounter;
    public static final int REQUEST_CODE = 100;

    /**
     * Read only in onActivityResult, where null skips saving the login.
     */
    public UserLoginBean loginBean;

    /**
     * The extra keys "passport" and "token" must match the keys onCreate reads back.
     */
    public static void start(Activity activity, String passport, String appSessionToken) {
        Intent intent = new Intent(activity, PassportCreatePasswordActivity.class);
        intent.putExtra("passport", passport);
        intent.putExtra("token", appSessionToken);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passport = getIntent().getStringExtra("passport");
        appSessionToken = getIntent().getStringExtra("token");
        // The SDK comes from the app.login LoginManager singleton, while the SSO login uses the
        // separately imported app.login2 LoginManager.
        passportSdkUtil = app.login.LoginManager.getInstance().getSdk();
        setContentViewWithTitle(R.layout.activity_create_password, R.string.register_pwd);
        ForbiddenDialog.checkDeviceForbidden(this);
        initViews();
    }

    public final void initViews() {
        passwordInput = findViewById(R.id.et_pwd_register);
        clearInputView = findViewById(R.id.iv_pwd_clear_input);
        registerButton = findViewById(R.id.btn_register);
        progressBar = findViewById(R.id.progressBar);
        disableSpaceInput(passwordInput);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the lower bound is enforced while typing: seven characters leave confirm
                // disabled and eight enable it. The sixteen-character upper bound is checked in
                // onClick.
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

    public final void disableSpaceInput(EditText mEditText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The insertion is dropped only when the inserted text is exactly one space, and
                // returning null keeps the input unchanged. Pasting "a b" still inserts the space.
                if (" ".equals(source.toString())) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the whole filter array, so any filters set earlier on this field,
        // for example from the layout, no longer apply.
        mEditText.setFilters(new InputFilter[]{filter});
    }


    public final void changePassword(String newPwd) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("passport", passport);
        params.put("appSessionToken", appSessionToken);
        params.put("newpwd", newPwd);
        // The result arrives through the callback. onSuccess means the SDK got a response, which
        // may still carry a non-success status.
        passportSdkUtil.changePassPortPwd(activity, passport, appSessionToken, newPwd, new HttpCallBack<DefaultData>() {
            @Override
            public void onSuccess(DefaultData defaultData) {
                // On success the button is not reset here. The reset waits until the SSO login's
                // onDone.
                if (defaultData.isSuccessful()) {
                    LoginManager manager = new LoginManager(activity, new LoginManager.LoginCallback() {
                        @Override
                        public void onDone() {
                            MainThread.runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    resetButtonState();
                                }
                            });
                        }
                    });
                    manager.ssoLogin(passport, appSessionToken, 2);
                }else {
                    // Four specific statuses each get a fixed message. Any other status uses the
                    // SDK's suggested text for that status.
                    switch (defaultData.getStatus()){
                        case 40110:
                            ToastUtils.showToastDefault("登录失效，请重新登录");
                            break;
                        case 40301:
                            ToastUtils.showToastDefault("帐号异常，稍后再试");
                            break;
                        case 40503:
                            ToastUtils.showToastDefault("密码太弱，请更换密码");
                            break;
                        case 40504:
                            ToastUtils.showToastDefault("密码需包含字母和数字，可包含特殊字符");
                            break;
                        default:
                            ToastUtils.showToastDefault(passportSdkUtil.getSuggestTextByStatus(activity,defaultData.getStatus()));
                            break;
                    }
                    // The reset runs through MainThread.runAndWait because it changes views and
                    // clears requesting.
                    MainThread.runAndWait(new Runnable() {
                        @Override
                        public void run() {
                            resetButtonState();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Reached when the request itself fails, so the generic connection-error string is
                // shown instead of a status message.
                ToastUtils.showToastRes(R.string.connect_error_tip);
                MainThread.runAndWait(new Runnable() {
                    @Override
                    public void run() {
                        resetButtonState();
                    }
                });

            }
        });
    }


    /**
     * Undoes every change made by showRequesting. Setting requesting to false also makes the
     * progress loop exit after its current tick.
     */
    public final void resetButtonState() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        registerButton.setText(R.string.confirm);
        requesting = false;
    }

    public final void showRequesting() {
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        registerButton.setText(R.string.requesting_btn_text);
        requesting = true;
        progressCounter = 0;
        // Advance the progress bar from a background thread until the request finishes
        Observable.just(Void.class).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Class<Void>>() {
            @Override
            public void accept(@NonNull Class<Void> aClass) throws Exception {
                while (requesting) {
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE results with a loginBean already set save the user id, token and
        // passport, then open PassportLoginActivity.
        if (requestCode == REQUEST_CODE && loginBean != null) {
            UserPrefs.saveLogin(loginBean.userid);
            UserPrefs.saveToken(loginBean.apptoken);
            UserPrefs.savePassport(loginBean.passport);
            PassportLoginActivity.openLogin(activity, loginBean.userid, String.valueOf(loginBean.isNewUser));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register) {
            String newPwd = passwordInput.getText().toString();
            // Passwords under eight characters cannot reach here because the button stays
            // disabled, so only the sixteen-character limit is checked.
            if (newPwd.length() > 16) {
                ToastUtils.showToastDefault("密码只允许8~16个字符");
                return;
            }
            // showRequesting must run before changePassword so the button is locked and requesting
            // is true before any callback can reset it.
            showRequesting();
            changePassword(newPwd);
        } else if (id == R.id.iv_pwd_clear_input) {
            // Clearing the text triggers the watcher, which disables confirm again because the
            // length drops to zero.
            passwordInput.setText("");
            passwordInput.requestFocus();
        }
    }
}
