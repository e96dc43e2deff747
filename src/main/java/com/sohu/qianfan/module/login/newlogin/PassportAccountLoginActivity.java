/*
 * Implements password login: the user enters an account and password (plus a captcha when
 * required), and the screen turns them into a two-step server login. submitLogin records the
 * account, hashes the password and hands off to loginWithInput. That step either resolves a
 * three-digit short number to a passport first, or normalizes the account and posts it. postLogin
 * maps the server's result codes to UI reactions such as showing a captcha or a warning. On
 * success it calls loginWithSession, which exchanges the passport and session token for the app's
 * user login and stores it. The loggingIn flag drives a progress animation that runs from
 * submission until one of these callbacks calls hideLoginProgress.
 */
package com.sohu.qianfan.module.login.newlogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evgenii.jsevaluator.JsEvaluator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.module.bean.UserLoginBean;
import com.sohu.qianfan.module.login.ui.ForbiddenDialog;
import com.sohu.qianfan.module.login.ui.MobileLoginActivity;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import app.net.Response;
import app.util2.PhoneValidator;
import com.sohu.qianfan.utils.DateUtils;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

import app.agent.AppKeyInfo;
import app.runtime.LegacyResultDeserializer;
import app.thirdparty.LoginHttpModule;
import app.util.CookieHelper;
import app.util.UrlSigner;
import app.util.UserPrefs;
import util.Md5Util;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import app.prefs.PrefsStore;
import resources.R;
import app.stat.StatReporter;
import login.sso.LoginPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the text watcher for all three inputs and as the click listener for the screen's
 * buttons, so onTextChanged and onClick each dispatch on shared state rather than per-view
 * listeners.
 */
@NBSInstrumented
public class PassportAccountLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Intent and Bundle key carrying a phone number that prefills the account field here, and that
     * this screen passes on to MobileLoginActivity.
     */
    public static final String PHONE_NUMBER_EXTRA = "EXTRA_PHONE_NUMBER";
    public NBSTraceUnit traceUnit;
    private EditText accountInput;
    private EditText passwordInput;
    private View accountClearButton;
    private View passwordClearButton;
    private View captchaLayout;
    private EditText captchaInput;
    private TextView warnText;
    private TextView captchaHint;
    private ImageView captchaImage;
    private Button loginButton;
    private ProgressBar progressBar;
    /**
     * Counts failed attempts reported by the server; at 3 or more wrong-password results the
     * captcha row is forced visible.
     */
    private int failCount;
    /**
     * Token sent when fetching a captcha image and sent again with the typed captcha, so both
     * requests must use the same value.
     */
    private String captchaToken;
    private Gson gson;
    /**
     * Keeps the background progress loop in showLoginProgress running; hideLoginProgress clears it
     * to end the loop.
     */
    private boolean loggingIn;
    /**
     * Incremented about every 10 ms by the progress loop and shown modulo 100, so the bar sweeps 0
     * to 99 roughly once a second.
     */
    private int progressValue;
    /**
     * Set when the server asks for a captcha so that the next successful captcha load moves focus
     * to the captcha field, then cleared.
     */
    private boolean needFocusCaptcha;
    private JsEvaluator jsEvaluator = new JsEvaluator(this);
    private CheckBox agreeCheckBox;

    /**
     * Views are bound in initViews before restoreLastAccount runs, because the latter may show the
     * captcha row and click the captcha image.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_account_login, R.string.account_login);
        // Checks whether this device is blocked and may show a dialog before the form is used.
        ForbiddenDialog.checkDeviceForbidden(this);
        gson = new Gson();
        initViews();
        restoreLastAccount();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Applies a per-day rule to the stored account list, comparing UserPrefs.getLoginDate with the
     * value from DateUtils.formatTodayCompact. On the same day, three or more stored accounts make
     * the captcha appear at once. On a different day the list is cut back to the most recent
     * account. Example: stored ["c","b","a"] on the same day shows the captcha; on a new day it
     * becomes ["c"].
     */
    private void restoreLastAccount() {
        String channel = DateUtils.formatTodayCompact();
        String loginChannel = UserPrefs.getLoginDate();
        String previousAccounts = LoginPrefs.getLoginId();
        List<String> accounts = (List<String>) NBSGsonInstrumentation.fromJson(gson, previousAccounts,
                new TypeToken<List<String>>(){}.getType());
        if (accounts != null && accounts.size() > 0) {
            String lastAccount = accounts.get(0);
            // The list is rewritten only when the stored date differs, so repeated openings on one
            // day keep all accounts accumulated by submitLogin.
            if (channel.equals(loginChannel)) {
                if (accounts.size() >= 3) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    // Clicking the image triggers the captcha fetch branch of onClick, which loads
                    // a fresh image.
                    captchaImage.performClick();
                }
            } else {
                accounts.clear();
                accounts.add(0, lastAccount);
                LoginPrefs.setLoginId(NBSGsonInstrumentation.toJson(gson, accounts));
            }
        }
        // Saved after the check so the next opening compares against the date of this one.
        UserPrefs.saveLoginDate(channel);
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.et_account_login);
        passwordInput = (EditText) findViewById(R.id.et_pwd_login);
        captchaInput = (EditText) findViewById(R.id.et_verification_code_login);
        accountClearButton = findViewById(R.id.iv_account_clear_input);
        passwordClearButton = findViewById(R.id.iv_pwd_clear_input);
        warnText = (TextView) findViewById(R.id.tv_warn);
        captchaHint = (TextView) findViewById(R.id.tv_verific);
        captchaImage = (ImageView) findViewById(R.id.view_verific);
        captchaLayout = findViewById(R.id.ll_verification_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_login_agree);
        // Login is enabled only with a non-empty account and password, agreement checked, and a
        // non-empty captcha when the captcha row is visible; the choice is also persisted.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int account = accountInput.getText().length();
                int pwd = passwordInput.getText().length();
                // When the captcha row is hidden this stands at 1, so the captcha length never
                // blocks enabling.
                int v = captchaLayout.getVisibility() == View.VISIBLE ? captchaInput.getText().length() : 1;
                boolean isEnable = account > 0 && pwd > 0 && v > 0 && isChecked;
                if (isEnable) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
                PrefsStore.put("KEY_HAS_READ_SERVICE", isChecked);
            }
        });
        // Restores the agreement choice; because the listener is already attached, a restored
        // value that differs from the current state re-runs the enable check above.
        boolean readService = (boolean) PrefsStore.get("KEY_HAS_READ_SERVICE", false);
        agreeCheckBox.setChecked(readService);

        TextView tvCopyright = (TextView) findViewById(R.id.tv_copyright);
        SpannableString ss = new SpannableString(getString(R.string.bind_phone_agree_privacy));
        // The first link covers characters 7 to 11 of the resource string, so the offsets depend
        // on that text's layout and length.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                QFWebViewActivity.openUrl(context, "https://portal.example/kefu/h5/operate-user-service.html");
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.common_333333));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second link runs from character 14 to the end of the string; both links share the
        // same bold, non-underlined styling.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                QFWebViewActivity.openUrl(context, "https://mobile.example/feh5/help/special/user_secret/index.html");
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.common_333333));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, 14, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCopyright.setText(ss);
        // Without LinkMovementMethod the ClickableSpan regions would not receive taps.
        tvCopyright.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_forget_login).setOnClickListener(this);
        findViewById(R.id.tv_msg_login).setOnClickListener(this);
        accountClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        captchaHint.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);

        // Prefills the most recently used account, placing the cursor at its end; stored JSON that
        // cannot be parsed is treated as corrupt and reset to empty.
        try {
            String previousAccounts = LoginPrefs.getLoginId();
            List<String> accounts = (List<String>) NBSGsonInstrumentation.fromJson(gson, previousAccounts,
                    new TypeToken<List<String>>(){}.getType());
            if (accounts != null && accounts.size() > 0) {
                String lastAccount = accounts.get(0);
                accountInput.setText(lastAccount);
                accountInput.setSelection(lastAccount.length());
            }
        } catch (Exception e) {
            LoginPrefs.setLoginId("");
        }
        // A phone number passed in the intent overrides the remembered account because it is set
        // afterwards.
        String bindPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER_EXTRA);
        if (!TextUtils.isEmpty(bindPhoneNumber)) {
            accountInput.setText(bindPhoneNumber);
            accountInput.setSelection(bindPhoneNumber.length());
        }
    }

    /**
     * Turns the title bar's right text into a shortcut to MobileLoginActivity, forwarding the
     * typed account only if it validates as a phone number, and reports a statistics event.
     */
    @Override
    public void initRightTitle(TextView textView) {
        super.initRightTitle(textView);
        textView.setText("注册");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_30));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String account = accountInput.getText().toString().trim();
                Bundle bundle = null;
                if (!TextUtils.isEmpty(account) && PhoneValidator.isPhoneNumber(account)) {
                    bundle = new Bundle();
                    bundle.putString(PHONE_NUMBER_EXTRA, account);
                }
                MobileLoginActivity.launchWithBundle(context, bundle);
                StatReporter.report(100077, 100, null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_forget_login) {
            // Opens the password recovery page in an external handler; the catch covers devices
            // with no activity able to view the URI.
            Uri uri = Uri.parse("https://m.accounts.example/app/forgetPassword");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show("跳转失败");
            }
        } else if (id == R.id.tv_msg_login) {
            Bundle bundle = null;
            StatReporter.report(103003, 100, null);
            String account = accountInput.getText().toString().trim();
            // As in the title shortcut, the account is forwarded only when it is a phone number;
            // otherwise a null bundle is passed.
            if (!TextUtils.isEmpty(account) && PhoneValidator.isPhoneNumber(account)) {
                bundle = new Bundle();
                bundle.putString(PHONE_NUMBER_EXTRA, account);
            }
            MobileLoginActivity.launchWithBundle(context, bundle);
        } else if (id == R.id.btn_login) {
            // submitLogin runs first, then the agreement is stored as read, since pressing login
            // is only possible with the box checked.
            submitLogin();
            PrefsStore.put("KEY_HAS_READ_SERVICE", true);
        } else if (id == R.id.tv_verific || id == R.id.view_verific) {
            TreeMap<String, String> params = new TreeMap<>();
            // A new millisecond timestamp becomes the captcha token for each image request; the
            // later login sends this same value alongside the typed answer.
            captchaToken = String.valueOf(System.currentTimeMillis());
            params.put("ctoken", captchaToken);
            HttpRequest.get("https://api.accounts.example/sapi/captcha", params)
                    .setInterceptor(PassportApi.create())
                    .enqueue(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(@NonNull JsonObject jsonObject) throws Exception {
                            super.onSuccess(jsonObject);
                            // The response carries the image as Base64 in "content"; it is decoded
                            // to bytes and then to a Bitmap shown in place of the hint text.
                            String content = jsonObject.get("content").getAsString();
                            byte[] decodedString = Base64.decode(content, Base64.DEFAULT);
                            Bitmap decodedByte = NBSBitmapFactoryInstrumentation.decodeByteArray(decodedString, 0, decodedString.length);
                            captchaHint.setVisibility(View.INVISIBLE);
                            captchaImage.setVisibility(View.VISIBLE);
                            captchaImage.setImageBitmap(decodedByte);
                            // The old answer is cleared because it belonged to the previous image.
                            captchaInput.setText("");
                            if (needFocusCaptcha) {
                                captchaInput.requestFocus();
                                needFocusCaptcha = false;
                            }
                        }

                        @Override
                        public void onErrorOrFail() {
                            super.onErrorOrFail();
                            // On failure the hint text is shown again; it shares this click
                            // branch, so tapping it retries the fetch.
                            captchaHint.setVisibility(View.VISIBLE);
                            captchaImage.setVisibility(View.INVISIBLE);
                        }
                    });
        } else if (id == R.id.iv_account_clear_input) {
            accountInput.setText("");
            accountInput.requestFocus();
        } else if (id == R.id.iv_pwd_clear_input) {
            passwordInput.setText("");
            passwordInput.requestFocus();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recomputes the login button state from all three fields on every edit, whichever field
     * changed, and shows each clear button only while its field has text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int account = accountInput.getText().length();
        int pwd = passwordInput.getText().length();
        // Same rule as the agreement listener: captcha length counts only while the captcha row is
        // visible.
        int v = captchaLayout.getVisibility() == View.VISIBLE ? captchaInput.getText().length() : 1;
        boolean isEnable = account > 0 && pwd > 0 && v > 0 && agreeCheckBox.isChecked();
        if (isEnable) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
        if (account > 0) {
            accountClearButton.setVisibility(View.VISIBLE);
        } else {
            accountClearButton.setVisibility(View.GONE);
        }
        if (pwd > 0) {
            passwordClearButton.setVisibility(View.VISIBLE);
        } else {
            passwordClearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Moves the typed account to the front of the stored history without duplicates before sending
     * the login. Example: stored ["b","a"] and account "a" gives ["b"] after removal, then
     * ["a","b"].
     */
    private void submitLogin() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String captcha = captchaInput.getText().toString();
        String previousAccounts = LoginPrefs.getLoginId();
        List<String> accounts = (List<String>) NBSGsonInstrumentation.fromJson(gson, previousAccounts,
                new TypeToken<List<String>>(){}.getType());
        // With no stored history a new list is started; otherwise any earlier copy of this account
        // is removed first.
        if (accounts == null) {
            accounts = new ArrayList<>();
        } else {
            accounts.remove(account);
        }
        accounts.add(0, account);
        LoginPrefs.setLoginId(NBSGsonInstrumentation.toJson(gson, accounts));
        showLoginProgress();
        // Only the MD5 hash of the password is passed on; every later request and the bind-phone
        // screen receive this hashed value.
        loginWithInput(account, Md5Util.md5String(password), captcha);
    }

    /**
     * Locks the button and starts a background thread that animates the progress bar until
     * loggingIn becomes false.
     */
    private void showLoginProgress() {
        loginButton.setClickable(false);
        loginButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.logging_btn_text);
        loggingIn = true;
        progressValue = 0;
        // animate the progress bar on a background thread until the login finishes
        Observable.just(Void.class)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(@NonNull Class<Void> aVoidClass) throws Exception {
                        // Busy loop on a new thread: it sleeps 10 ms per step and posts each bar
                        // update to the UI thread, since views may be touched only there.
                        while (loggingIn) {
                            Thread.sleep(10);
                            progressValue++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progressValue % 100);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Reverses showLoginProgress; clearing loggingIn ends the background loop after its current
     * sleep.
     */
    private void hideLoginProgress() {
        loginButton.setClickable(true);
        loginButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        loginButton.setText(R.string.login_btn_text);
        loggingIn = false;
    }

    /**
     * Sets the message and shows the view briefly via flashView.
     */
    private void showWarning(TextView warnText, String warn) {
        warnText.setText(warn);
        flashView(warnText);
    }

    /**
     * Shows the view, then hides it after 3000 ms using a Handler bound to the calling thread's
     * Looper, which here is the UI thread.
     */
    private void flashView(View view) {
        view.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private void loginWithInput(String account, String password, String captcha) {
        // isDigitsOnly also accepts an empty string, so the length check of exactly 3 is what
        // restricts this branch.
        if (isDigitsOnly(account) && account.length() == 3) {
            // a three-digit number is first looked up as the short form of another account
            TreeMap<String, String> params = new TreeMap<>();
            params.put("found", account);
            params.put("appid_qf", "YOUR_FOUND_APP_ID");
            params.put("gid", LoginHttpModule.getGid());
            params.put("ip", BaseApplication.getIp());
            // sign
            String sign = UrlSigner.joinParams(params);
            params.put("so_sig", Md5Util.md5String(sign + "YOUR_SIGN_KEY"));
            HttpRequest.post("https://login.example/common/get_account_by_found.do", params)
                    .setSilent(true)
                    .enqueue(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(@NonNull JsonObject jsonObject) throws Exception {
                            super.onSuccess(jsonObject);
                            // Only code 1 yields a resolved account; any other code, or an empty
                            // account, falls back to the normal account rules.
                            int code = jsonObject.get("code").getAsInt();
                            String realAccount = code == 1 ? jsonObject.get("account").getAsString() : null;
                            if (!TextUtils.isEmpty(realAccount)) {
                                // A resolved account is treated as a passport and sent through
                                // loginByPassport, which does not include a captcha.
                                loginByPassport(realAccount, password);
                            } else {
                                if (PhoneValidator.isPhoneNumber(account) || PhoneValidator.isEmail(account)) {
                                    loginWithPassword(account, password, captcha);
                                } else {
                                    loginWithPassword(account + "@mail.example", password, captcha);
                                }
                            }
                        }

                        @Override
                        public void onErrorOrFail() {
                            super.onErrorOrFail();
                            // Only failure is handled here; a successful lookup leaves the
                            // progress running for the next request.
                            hideLoginProgress();
                        }
                    });
        } else {
            if (PhoneValidator.isPhoneNumber(account) || PhoneValidator.isEmail(account)) {
                loginWithPassword(account, password, captcha);
            } else {
                loginWithPassword(account + "@mail.example", password, captcha);
            }
        }
    }

    /**
     * Builds the password login request; the captcha and its token are added only when a captcha
     * was typed, keeping captchaToken paired with the image it belongs to.
     */
    private void loginWithPassword(String account, String password, String captcha) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("acc", account);
        params.put("pwd", password);
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
            params.put("ctoken", captchaToken);
        }
        postLogin("https://api.accounts.example/sapi/login/pwd", params, 0);
    }

    /**
     * Posts a first-step login and reacts to the result code. Code 200 continues to
     * loginWithSession, and other codes produce a toast, a warning, a captcha request or the
     * bind-phone screen. loginType is 0 from loginWithPassword and 4 from loginByPassport, and it
     * is forwarded only to the bind-phone screen.
     */
    private void postLogin(String url, final TreeMap<String, String> params, final int loginType) {
        PassportApi.post(url, params)
                .enqueue(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Response<JsonObject> response) throws Exception {
                        super.onResponse(response);
                        switch (response.getCode()) {
                            case 200:
                                JsonObject data = response.getData();
                                // A successful first step yields a passport and a session token
                                // that the second step exchanges for the app login.
                                String passport = data.get("passport").getAsString();
                                String appSessionToken = data.get("appSessionToken").getAsString();
                                loginWithSession(passport, appSessionToken, 0);
                                break;
                            case 40104:
                                ToastUtil.show("请刷新页面后再试");
                                break;
                            // Both captcha codes share one path: count a failure, ask for focus on
                            // the next captcha, show the row and fetch a new image.
                            case 40105:
                                // captcha
                            case 40108:
                                // captcha
                                failCount++;
                                needFocusCaptcha = true;
                                captchaLayout.setVisibility(View.VISIBLE);
                                captchaImage.performClick();
                                break;
                            case 40301:
                                ToastUtil.show("帐号异常");
                                break;
                            case 40323:
                                // The account is read under whichever key the caller used: "acc"
                                // from loginWithPassword or "passport" from loginByPassport.
                                String account = params.containsKey("acc") ? params.get("acc") : params.get("passport");
                                String password = params.get("pwd");
                                PassportBindPhoneActivity.startWithPassword(context, account, password, loginType);
                                break;
                            case 40501:
                                showWarning(warnText, "帐号或密码错误");
                                failCount++;
                                // The row is opened only once failures reach 3, but a new image is
                                // fetched on every wrong password, so a visible captcha is always
                                // refreshed.
                                if (failCount >= 3 && captchaLayout.getVisibility() == View.GONE) {
                                    captchaLayout.setVisibility(View.VISIBLE);
                                }
                                captchaImage.performClick();
                                break;
                            case 40502:
                                ToastUtil.showRes(R.string.no_set_pwd_tip);
                                break;
                            // Unlisted codes show the server message when it has one, or the
                            // generic connection error otherwise.
                            default:
                                String text = response.getMessage();
                                if (!TextUtils.isEmpty(text)) {
                                    ToastUtil.show(text);
                                } else {
                                    ToastUtil.showRes(R.string.connect_error_tip);
                                }
                                break;
                        }
                        // Any non-success status resets the progress here; on success it stays
                        // active until loginWithSession's onFinish.
                        if (response.getStatus() != QFHttp.ResultStatus.STATUS_SUCCESS) {
                            hideLoginProgress();
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        hideLoginProgress();
                        ToastUtil.showRes(R.string.connect_error_tip);
                    }
                });
    }
    
    /**
     * Second login step: sends the passport and session token with device details to an endpoint
     * chosen by loginType; types 0, 1 and 2 each have an endpoint, and any other value uses the
     * type 0 one.
     */
    private void loginWithSession(String passport, String appSessionToken, int loginType) {
        String url;
        switch (loginType) {
            case 0:
                // 普通登录
                url = "https://login.example/app/login_v2.do";
                break;
            case 1:
                // 三方登录
                url = "https://login.example/app/third_login_v2.do";
                break;
            case 2:
                // 验证登录
                url = "https://login.example/app/sms_login_v2.do";
                break;
            default:
                url = "https://login.example/app/login_v2.do";
        }
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("pp", passport);
        params.put("gid", LoginHttpModule.getGid());
        params.put("token", appSessionToken);
        params.put("appvs", DeviceInfo.getInstance().getVersion());
        params.put("appid", "YOUR_APP_ID");
        params.put("rip", BaseApplication.getIp());
        params.put("ua", AppKeyInfo.getUserAgent());
        // The interceptor converts this endpoint's response format into UserLoginBean for the
        // callbacks below.
        HttpRequest.get(url, params)
                .setInterceptor(LegacyResultDeserializer.create())
                .enqueue(new ResponseCallback<UserLoginBean>() {

                    @Override
                    public void onResponse(@NonNull Response response) throws Exception {
                        super.onResponse(response);
                        // On a successful status, cookies from the response headers are saved
                        // together with the returned apptoken before onSuccess handles the body.
                        if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                            // 更新session
                            CookieHelper.saveCookiesFromResponse(response.getHeaders(), ((UserLoginBean) response.getData()).apptoken);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull UserLoginBean userLoginBean) throws Exception {
                        super.onSuccess(userLoginBean);
                        // 保存用户登录信息
                        UserPrefs.saveLogin(userLoginBean.userid);
                        UserPrefs.saveToken(userLoginBean.apptoken);
                        UserPrefs.savePassport(userLoginBean.passport);
                        PassportLoginActivity.openLogin(activity, userLoginBean.userid, String.valueOf(userLoginBean.isNewUser));
                    }

                    @Override
                    public void onError(int errCode, @NonNull String errMsg) throws Exception {
                        super.onError(errCode, errMsg);
                        ToastUtil.show(errMsg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        ToastUtil.showRes(R.string.connect_error_tip);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoginProgress();
                    }
                });
    }

    /**
     * Used for an account resolved from a three-digit number; it posts the passport and hashed
     * password to the passport endpoint with loginType 4.
     */
    private void loginByPassport(String passport, String password) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("passport", passport);
        params.put("pwd", password);
        postLogin("https://api.accounts.example/sapi/login/pwd/passport", params, 4);
    }

    /**
     * Matches zero or more ASCII digits across the whole string. For example, "123" and "" give
     * true, while "12a" gives false.
     */
    public boolean isDigitsOnly(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Each lifecycle override below only wraps the superclass call with performance-monitoring
     * hooks and has no login behavior of its own.
     */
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
