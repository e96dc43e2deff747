/*
 * Takes a new password for a phone-registered account, sends it to the SSO service with the SMS
 * login params, and on success stores the session and opens CreateInfoActivity. The params come
 * from the intent; without them a submit stops at once. Register is enabled from 6 characters, and
 * a click over 16 is refused. A click starts a background loop that spins the progress bar while
 * the shared requesting flag is true. The request's onFinish resets the button and clears that
 * flag.
 */
package com.sohu.qianfan.loginModule.module.login.ui;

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

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;
import app.util.CookieHelper;
import app.util.ToastUtils;
import app.util.UserPrefs;
import login.sso.SsoRetryHandler;

import io.reactivex.annotations.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

public class CreatePasswordActivity extends BaseActivity implements View.OnClickListener {

    public EditText passwordInput;
    public View clearInputIcon;
    public Button registerButton;
    public ProgressBar progressBar;

    public int progress;
    public boolean requesting;

    public TreeMap<String, String> loginParams;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentViewWithTitle(R.layout.activity_create_password, R.string.register_pwd);

        // The device-ban check runs before the views are set up, and a banned device gets the
        // full-screen ForbiddenDialog on top of this page.
        ForbiddenDialog.checkDeviceForbidden(this);

        readLoginParams();
        initViews();
    }

    public final void readLoginParams() {
        if (getIntent() != null) {
            Serializable serializableExtra = getIntent().getSerializableExtra("EXTRA_SMS_LOGIN_PARAMS");
            if (serializableExtra != null) {
                // The intent's map is copied into a new TreeMap, so the posted params are sorted
                // by key and changing them here leaves the extra as it was.
                loginParams = new TreeMap<>((Map<? extends String, ? extends String>) serializableExtra);
            }
        }
    }

    public final void initViews() {
        passwordInput = findViewById(R.id.et_pwd_register);
        clearInputIcon = findViewById(R.id.iv_pwd_clear_input);
        registerButton = findViewById(R.id.btn_register);
        progressBar = findViewById(R.id.progressBar);

        disableSpaceInput(passwordInput);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, five characters keep register disabled and six enable it; the upper
                // limit of 16 is checked only on click.
                if (s.length() >= 6) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearInputIcon.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }

    public final void disableSpaceInput(EditText editText) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only input that is exactly one space is dropped; a paste such as "a b" passes
                // whole. setFilters replaces any filters the EditText had before.
                if (" ".contentEquals(source)) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{inputFilter});
    }

    public final void submitPassword(String password) {
        if (loginParams == null) {
            // Returns without sending a request, restores the button, and the result is set to
            // cancelled.
            resetRegisterButton();
            setResult(RESULT_CANCELED);
            return;
        }
        // The password is sent as "pw", and "uid" is removed from the copied params before
        // posting.
        loginParams.put("pw", password);
        loginParams.remove("uid");
        HttpRequest.post("https://sso.service.example/phone/app/setPw.do", loginParams).setSilent(true).setErrorHandler(new SsoRetryHandler()).enqueue(new ResponseCallback<String>() {
            // Runs after success or failure and sets requesting to false, which stops the progress
            // loop.
            @Override
            public void onFinish() {
                resetRegisterButton();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                showToast(getString(R.string.connect_error_tip));
            }

            @Override
            public void onResponse(Response response) throws Exception {
                JSONObject data = new JSONObject(response.getMessage());
                int code = data.optInt("code");
                String message = data.optString("msg");
                String uid = data.optString("uid");
                String token = data.optString("apptoken");
                String passport = data.optString("passport");

                // A non-zero code shows the server's msg and keeps the user on this page.
                if (code != 0) {
                    ToastUtils.showToastDefault(message);
                    return;
                } else {
                    // Cookies, uid, token and passport are saved before CreateInfoActivity opens,
                    // which later logs in with this uid.
                    CookieHelper.saveCookiesFromResponse(response.getHeaders(), token);
                    UserPrefs.saveLogin(uid);
                    UserPrefs.saveToken(token);
                    UserPrefs.savePassport(passport);

                    CreateInfoActivity.start(activity, uid);
                    finish();
                }

            }
        });
    }

    public final void startRequestAnimation() {
        registerButton.setClickable(false);
        registerButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        registerButton.setText(R.string.requesting_btn_text);

        // requesting is set before the thread starts, so the loop's first check sees true.
        requesting = true;
        progress = 0;

        // Spins the progress bar on a background thread until the request finishes
        Observable.just(Void.class).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Class<Void>>() {
            @Override
            public void accept(@NonNull Class<Void> voidClass) throws Exception {
                while (requesting) {
                    Thread.sleep(10);
                    // progress grows about every 10 ms and is shown modulo 100, so one sweep takes
                    // about a second; at 250 the bar shows 50.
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

    public final void resetRegisterButton() {
        registerButton.setClickable(true);
        registerButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        registerButton.setText(R.string.confirm);

        requesting = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_register) {
            String password = passwordInput.getText().toString();
            // The length is checked before any request starts, so an over-long password never sets
            // the button to its requesting state.
            if (password.length() > 16) {
                showToast("密码只允许6~16个字符");
                return;
            }
            startRequestAnimation();
            submitPassword(password);

        } else if (id == R.id.iv_pwd_clear_input) {
            passwordInput.setText("");
            passwordInput.requestFocus();
        }
    }

    public final void showToast(String message) {
        ToastUtils.showToastDefault(message);
    }

}
