/*
 * Runs the account-and-password sign-in screen and offers static launchers that open either this
 * screen or a passport-based one, depending on a preference switch. A recent-account list, saved
 * as JSON in login preferences, prefills the account field; the number of accounts tried on the
 * same day decides whether a picture captcha is shown at startup. Input listeners and the
 * agreement checkbox keep the login button enabled only when every required field is filled.
 * Submitting moves the account to the front of that list, shows a looping progress bar on a
 * background thread and posts signed parameters. The request callbacks save credentials and
 * cookies, or show the error and bring in the captcha after repeated failures.
 */
package com.sohu.qianfan.module.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.base.BaseActivity;

import app.runtime.LegacyResultDeserializer;
import com.sohu.qianfan.base.preference.OtherSwitch;
import app.util.CookieHelper;
import app.util.UrlSigner;
import app.util.UserPrefs;
import com.sohu.qianfan.base.util.ToastUtil;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.module.bean.UserLoginBean;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportAccountLoginActivity;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.net.Response;
import app.util2.PhoneValidator;
import com.sohu.qianfan.utils.DateUtils;

import resource.R;

import login.sso.LoginPrefs;
import login.sso.RedirectImageLoader;

import app.prefs.PrefsStore;

import app.stat.StatReporter;
import app.login2.LoginManager;

import app.keyboard.KeyboardListener;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 用户登录界面，Activity方式实现
 */
@NBSInstrumented
public class AccountLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Intent extra key under which a phone number is passed in, and passed on to the mobile login
     * screen, to prefill the account field.
     */
    public static final String PHONE_NUMBER_EXTRA = "EXTRA_PHONE_NUMBER";

    /**
     * Trace handle declared for the performance instrumentation annotation; nothing in this class
     * reads it.
     */
    public NBSTraceUnit traceUnit;

    /**
     * Uses request code -1, and Android delivers no result for a negative request code, so this
     * behaves like a plain start.
     */
    public static void launch(Activity context) {
        launchForResult(context, -1);
    }

    /**
     * The preference switch picks the target class, so callers may get the passport-based screen
     * instead of this one.
     */
    public static void launchForResult(Activity context, int requestCode) {
        // The same switch choice is repeated in launchWithExtras, so both launchers always open
        // the same screen for a given switch value.
        Class<?> t = QFPreference.get(OtherSwitch.class).isPassportUpdate()
                ? PassportAccountLoginActivity.class : AccountLoginActivity.class;
        Intent it = new Intent(context, t);
        context.startActivityForResult(it, requestCode);
    }

    public static void launchWithExtras(Activity context, @Nullable Bundle extras) {
        Class<?> t = QFPreference.get(OtherSwitch.class).isPassportUpdate()
                ? PassportAccountLoginActivity.class : AccountLoginActivity.class;
        Intent intent = new Intent(context, t);
        // FLAG_ACTIVITY_FORWARD_RESULT makes the started screen return its result to whoever
        // started the calling activity, which is why startActivity is used here rather than
        // startActivityForResult.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private EditText accountInput;
    private EditText passwordInput;
    private EditText verificationCodeInput;
    private View accountClearView;
    private View passwordClearView;
    private TextView warnText;
    private TextView verificationText;
    private ImageView verificationImage;
    private View verificationCodeLayout;
    private Button loginButton;
    private ProgressBar progressBar;
    private CheckBox agreeCheckBox;
    /**
     * Counts failed login replies during the life of this activity; once it reaches 3, the captcha
     * row is made visible. It is never reset.
     */
    private int failedAttempts;

    /**
     * Created in onCreate before initViews, because initViews and restoreLoginState both parse the
     * saved account list with it.
     */
    private Gson gson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_account_login, R.string.account_login);
        // 检查设备封禁
        ForbiddenDialog.checkDeviceForbidden(this);
        // Must exist before initViews, which parses the account history with it.
        gson = new Gson();
        initViews();
        // Runs after initViews because it may show the captcha row and click the captcha image,
        // which only exist once the views are bound.
        restoreLoginState();

        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initViews() {
        accountInput = findViewById(R.id.et_account_login);
        passwordInput = findViewById(R.id.et_pwd_login);
        verificationCodeInput = findViewById(R.id.et_verification_code_login);

        accountClearView = findViewById(R.id.iv_account_clear_input);
        passwordClearView = findViewById(R.id.iv_pwd_clear_input);
        warnText = findViewById(R.id.tv_warn);
        verificationText = findViewById(R.id.tv_verific);
        verificationImage = findViewById(R.id.view_verific);
        verificationCodeLayout = findViewById(R.id.ll_verification_code);

        loginButton = findViewById(R.id.btn_login);
        progressBar = findViewById(R.id.progressBar);

        agreeCheckBox = findViewById(R.id.cb_login_agree);
        // Applies the same enable rule as onTextChanged, since toggling the box fires no text
        // event; the choice is also saved so the box starts in that state next time.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int accountLen = accountInput.getText().length();
                int passwordLen = passwordInput.getText().length();
                // When the captcha row is hidden its length counts as 1, so an empty hidden field
                // never blocks login.
                int verCodeLen = verificationCodeLayout.getVisibility() == View.VISIBLE
                        ? verificationCodeInput.getText().length() : 1;
                if (accountLen > 0 && passwordLen > 0 && verCodeLen > 0 && isChecked) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
                PrefsStore.put("KEY_HAS_READ_SERVICE", isChecked);
            }
        });
        // Restored before the text listeners are added and before the account is prefilled, so the
        // later prefill sees the saved checkbox state when onTextChanged runs.
        boolean hasRead = PrefsStore.get("KEY_HAS_READ_SERVICE", false);
        agreeCheckBox.setChecked(hasRead);

        TextView privacyText = findViewById(R.id.tv_copyright);
        // The two clickable spans cover fixed character ranges of this string resource, 7 to 12
        // and 14 to the end, so editing the resource text means changing these offsets as well.
        SpannableString copyright = new SpannableString(getString(R.string.bind_phone_agree_privacy));
        // Each span opens its page in the in-app web view and is drawn bold in the common dark
        // color without an underline.
        copyright.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                QFWebViewActivity.openUrl(context, "https://qf.56.com/kefu/h5/operate-user-service.html");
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
        copyright.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                QFWebViewActivity.openUrl(context, "https://mbl.56.com/feh5/help/special/user_secret/index.html");
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.common_333333));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, 14, copyright.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(copyright);
        // Without LinkMovementMethod the clickable spans would not receive touches.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_forget_login).setOnClickListener(this);
        findViewById(R.id.tv_msg_login).setOnClickListener(this);
        accountClearView.setOnClickListener(this);
        passwordClearView.setOnClickListener(this);
        verificationText.setOnClickListener(this);
        verificationImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // The listeners are attached before the prefill below, so setting the text also runs
        // onTextChanged and updates the clear icons and the button state.
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        verificationCodeInput.addTextChangedListener(this);

        // Prefills the account with the first entry of the saved history, which submitLogin keeps
        // as the most recently used account.
        try {
            String json = LoginPrefs.getLoginId();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // The instanceof test holds for any non-null Gson, so parsing always goes through the
            // instrumentation wrapper.
            List<String> phoneList = (List<String>) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                    : NBSGsonInstrumentation.fromJson(gson, json, type));
            if (null != phoneList && phoneList.size() > 0) {
                String phone = phoneList.get(0);
                accountInput.setText(phone);
                accountInput.setSelection(phone.length());
            }
        } catch (Exception ex) {
            // If the saved JSON cannot be parsed, the stored history is overwritten before
            // restoreLoginState reads it again.
            LoginPrefs.setLoginId("");
        }
        // A phone number passed in the intent overrides the history prefill because it is set
        // afterwards.
        Intent it = getIntent();
        String phoneNumber = it.getStringExtra(PHONE_NUMBER_EXTRA);
        if (!TextUtils.isEmpty(phoneNumber)) {
            accountInput.setText(phoneNumber);
            accountInput.setSelection(phoneNumber.length());
        }
    }

    /**
     * Turns the title bar's right text into a register link that opens the mobile login screen.
     */
    @Override
    public void initRightTitle(TextView tvRightText) {
        super.initRightTitle(tvRightText);
        tvRightText.setText("注册");
        tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_30));
        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String phoneNumber = accountInput.getText().toString().trim();
                Bundle extras = null;
                // The typed account is handed over only when it passes the phone number check;
                // otherwise the next screen gets null extras.
                if (!TextUtils.isEmpty(phoneNumber) && PhoneValidator.isPhoneNumber(phoneNumber)) {
                    extras = new Bundle();
                    extras.putString(PHONE_NUMBER_EXTRA, phoneNumber);
                }
                MobileLoginActivity.launchWithBundle(context, extras);

                StatReporter.report(100077, 100, null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Decides from the saved login date whether today's account history still counts toward the
     * captcha threshold, then stamps today's date.
     */
    private void restoreLoginState() {
        // Both sides of the comparison are compact date strings, so "same user" below in practice
        // means a login already happened on the same day.
        String havedLoginUser = DateUtils.formatTodayCompact();
        String lastLoginUser = UserPrefs.getLoginDate();
        String json = LoginPrefs.getLoginId();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> items = (List<String>) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                : NBSGsonInstrumentation.fromJson(gson, json, type));

        // With no history there is nothing to trim or count, but today's date is still saved
        // below.
        if (null != items && items.size() > 0) {
            String lastInputNum = items.get(0);
            //判断上一次登录的用户与当前用户是否相等
            if (havedLoginUser.equals(lastLoginUser)) {
                //历史账号不少于3个时，打开图形验证码显示,并请求图片
                if (items.size() >= 3) {
                    // Example: after accounts a, b and c are submitted on one day, the list has 3
                    // entries, so reopening the screen that day shows the captcha at once.
                    verificationCodeLayout.setVisibility(View.VISIBLE);
                    // Clicking the image goes through onClick, which loads a fresh captcha
                    // picture.
                    verificationImage.performClick();
                }
            } else {
                // On a new day the history shrinks to its most recent account, so the count toward
                // 3 restarts at 1.
                items.clear();
                items.add(0, lastInputNum);
                LoginPrefs.setLoginId(!(gson instanceof Gson) ? gson.toJson(items)
                        : NBSGsonInstrumentation.toJson(gson, items));
            }
        }
        // Saved every time, so the next launch compares against today.
        UserPrefs.saveLoginDate(havedLoginUser);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The view id selects the action: forgot password, SMS login, submit, captcha reload, or
        // clearing one of the two fields.
        int id = v.getId();
        if (id == R.id.tv_forget_login) {
            // Opened in an external browser; the catch turns a missing handler or other start
            // failure into a toast.
            Uri uri = Uri.parse("https://m.passport.sohu.com/app/forgetPassword");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception ex) {
                ToastUtil.show("跳转失败");
            }

        } else if (id == R.id.tv_msg_login) {
            StatReporter.report(103003, 100, null);
            // As with the register link, only a valid phone number is forwarded to the mobile
            // login screen.
            String phoneNumber = accountInput.getText().toString().trim();
            Bundle extras = null;
            if (!TextUtils.isEmpty(phoneNumber) && PhoneValidator.isPhoneNumber(phoneNumber)) {
                extras = new Bundle();
                extras.putString(PHONE_NUMBER_EXTRA, phoneNumber);
            }
            MobileLoginActivity.launchWithBundle(context, extras);

        } else if (id == R.id.btn_login) {
            // The button is enabled only when onTextChanged or the checkbox rule allows it, so the
            // fields are already non-empty here.
            submitLogin();

        } else if (id == R.id.tv_verific || id == R.id.view_verific) {
            //获取验证码
            new RedirectImageLoader(this, "https://sso.56.com/phone/app/pic.do?gid=" + UrlSigner.buildDeviceId(),
                    new RedirectImageLoader.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bmp, String rawCookie) {
                            // On success the picture replaces the text placeholder, and the old
                            // code is cleared because it belonged to the previous picture.
                            verificationText.setVisibility(View.INVISIBLE);

                            verificationImage.setVisibility(View.VISIBLE);
                            verificationImage.setImageBitmap(bmp);
                            verificationCodeInput.setText("");
                            // Set only by the 106/113 error branch, so focus moves to the code
                            // field just when the server asked for a captcha, and once per
                            // request.
                            if (pendingCaptchaFocus) {
                                verificationCodeInput.requestFocus();
                                pendingCaptchaFocus = false;
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // On failure the text placeholder shows again; it is wired to the same
                            // handler, so tapping it retries the download.
                            verificationText.setVisibility(View.VISIBLE);
                            verificationImage.setVisibility(View.INVISIBLE);
                        }
                    }).start();

        } else if (id == R.id.iv_account_clear_input) {
            // Clearing the text also fires onTextChanged, which hides this clear icon and disables
            // the login button.
            accountInput.setText("");
            accountInput.requestFocus();

        } else if (id == R.id.iv_pwd_clear_input) {
            passwordInput.setText("");
            passwordInput.requestFocus();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Records the account in the history before sending the request, so failed attempts also count
     * toward the captcha threshold.
     */
    private void submitLogin() {
        String curAccount = accountInput.getText().toString();
        String curPassword = passwordInput.getText().toString();
        String curVerificationCode = verificationCodeInput.getText().toString();

        String json = LoginPrefs.getLoginId();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> items = (List<String>) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                : NBSGsonInstrumentation.fromJson(gson, json, type));
        // A missing or empty stored value gives a fresh list.
        if (null == items) {
            items = new ArrayList<>();
        } else {
            // remove(Object) drops the first matching entry, then add(0, …) puts the account in
            // front; example: [a, b, c] with b submitted becomes [b, a, c].
            items.remove(curAccount);
        }
        items.add(0, curAccount);
        LoginPrefs.setLoginId(!(gson instanceof Gson) ? gson.toJson(items)
                : NBSGsonInstrumentation.toJson(gson, items));

        // Loading starts before the request is queued; onFinish in the callback stops it.
        showLoading();
        requestLogin(curAccount, curPassword, curVerificationCode);
    }

    private void requestLogin(String phoneNumber, String password, String pictureCode) {
        // A TreeMap keeps the keys in sorted order, which gives signParams a fixed order for the
        // same values.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("gid", UrlSigner.buildDeviceId());
        params.put("username", phoneNumber);
        params.put("password", password);
        params.put("pictureCaptcha", pictureCode);
        // The signature is computed before its own key is inserted, so it covers only the four
        // fields above it.
        params.put("signature", LoginManager.signParams(params));
        // Both interceptors are applied before the call is queued, and the callbacks below run on
        // the result.
        HttpRequest.post("https://sso.56.com/appcommon/login.do", params)
                .setInterceptor(LegacyResultDeserializer.create())
                .setInterceptor(QFHttp.getInstance())
                .enqueue(new ResponseCallback<UserLoginBean>() {

                    @Override
                    public void onSuccess(@NonNull UserLoginBean result) throws Exception {
                        // Saves user id, app token and passport before handing over to the shared
                        // login handler, which therefore sees the new credentials.
                        super.onSuccess(result);
                        // 登录成功，保存用户信息
                        UserPrefs.saveLogin(result.userid);
                        UserPrefs.saveToken(result.apptoken);
                        UserPrefs.savePassport(result.passport);
                        LoginActivity.handleLogin(context, result.userid, String.valueOf(result.isNewUser));
                    }

                    @Override
                    public void onResponse(@NonNull Response response) throws Exception {
                        super.onResponse(response);
                        // Cookies are saved only for a successful status, and the data is then
                        // cast to the login bean to get the app token.
                        if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                            CookieHelper.saveCookiesFromResponse(response.getHeaders(), ((UserLoginBean) response.getData()).apptoken);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @NonNull String errorMessage) throws Exception {
                        super.onError(errorCode, errorMessage);
                        // Code 0 shows an inline warning and, like the general branch, shows the
                        // captcha only from the third failure on; every branch reloads the picture
                        // even if its row is hidden.
                        if (errorCode == 0) {
                            showWarning(warnText, errorMessage);
                            failedAttempts++;
                            // Example: failures one and two only warn; the third raises
                            // failedAttempts to 3 and makes the captcha row visible.
                            if (failedAttempts >= 3) {
                                if (verificationCodeLayout.getVisibility() == View.GONE) {
                                    verificationCodeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            verificationImage.performClick();
                        } else if (errorCode == 106 || errorCode == 113) {
                            // These two codes always show the captcha at once, whatever the
                            // failure count, and ask for focus when the new picture arrives.
                            showWarning(warnText, errorMessage);
                            failedAttempts++;
                            pendingCaptchaFocus = true;
                            verificationCodeLayout.setVisibility(View.VISIBLE);
                            verificationImage.performClick();
                        } else {
                            // Any other code is shown as a toast instead of the inline warning,
                            // with the same threshold rule as code 0.
                            showToast(errorMessage);
                            failedAttempts++;
                            if (failedAttempts >= 3) {
                                if (verificationCodeLayout.getVisibility() == View.GONE) {
                                    verificationCodeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            verificationImage.performClick();
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        // Transport failures show a generic connection message and leave
                        // failedAttempts unchanged.
                        showToast(getString(R.string.connect_error_tip));
                    }

                    // Runs after success, error or failure, so the button and progress bar are
                    // always restored.
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    /**
     * Written on the UI thread and read by the progress loop thread; the loop ends once
     * hideLoading clears it.
     */
    private boolean loading;
    /**
     * Advanced by the progress loop and read modulo 100 on the UI thread.
     */
    private int progressCounter;

    private void showLoading() {
        // Sets the button unclickable rather than disabled, so a second tap cannot submit while
        // the text-driven enable rule keeps working.
        loginButton.setClickable(false);
        loginButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.logging_btn_text);
        loading = true;
        progressCounter = 0;

        // 后台线程循环推进进度条，直到请求结束
        Observable.just(Void.class)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Class<Void> s) throws Exception {
                        // Advances about once every 10 ms, and each step posts a UI update;
                        // example: 250 steps give progress 50, so the bar wraps about once a
                        // second.
                        while (loading) {
                            Thread.sleep(10);
                            ++progressCounter;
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

    /**
     * Clearing loading ends the background loop after its current sleep.
     */
    private void hideLoading() {
        loginButton.setClickable(true);
        loginButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        loginButton.setText(R.string.login_btn_text);
        loading = false;
    }

    private void showWarning(TextView warnText, String tips) {
        warnText.setText(tips);
        showThenHide(warnText);
    }

    /**
     * Each call posts its own 3-second hide, so a second warning shown soon after the first is
     * hidden when the first timer fires.
     */
    private void showThenHide(final View warn) {
        warn.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                warn.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Set by the 106/113 error branch and cleared by the next captcha picture that loads.
     */
    private boolean pendingCaptchaFocus;

    private void showToast(String text) {
        ToastUtil.show(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by all three inputs, so it re-reads every field instead of using the changed text it
     * is given.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int accountLen = accountInput.getText().length();
        int passwordLen = passwordInput.getText().length();
        int verCodeLen = verificationCodeLayout.getVisibility() == View.VISIBLE
                ? verificationCodeInput.getText().length() : 1;

        // All four conditions must hold: account, password, captcha if shown, and the agreement
        // box.
        if (accountLen > 0 && passwordLen > 0 && verCodeLen > 0 && agreeCheckBox.isChecked()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }

        // Each clear icon is shown only while its field has text.
        if (accountLen > 0) {
            accountClearView.setVisibility(View.VISIBLE);
        } else {
            accountClearView.setVisibility(View.GONE);
        }

        if (passwordLen > 0) {
            passwordClearView.setVisibility(View.VISIBLE);
        } else {
            passwordClearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * The key, restart, resume, start and stop overrides only wrap the superclass calls with
     * instrumentation hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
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

    /**
     * Keeps a view above the soft keyboard by raising its bottom margin while the keyboard is
     * open; the view's layout params must be ConstraintLayout params, or the casts fail.
     */
    static class KeyboardMarginAdjuster implements KeyboardListener {
        View targetView;
        int savedBottomMargin;
        boolean marginSaved;

        KeyboardMarginAdjuster(View target) {
            targetView = target;
        }

        /**
         * Only ever raises the margin, to the keyboard height plus 36; example: margin 20 with a
         * 600-pixel keyboard becomes 636 and 20 is remembered.
         */
        @Override
        public void onKeyboardShow(int kbHeight) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) targetView.getLayoutParams();
            int bottomMargin = kbHeight + 36;
            if (params.bottomMargin < bottomMargin) {
                // The first original margin is kept for good, because marginSaved is never
                // cleared; later shows do not overwrite it with an already raised value.
                if (!marginSaved) {
                    savedBottomMargin = params.bottomMargin;
                    marginSaved = true;
                }
                params.bottomMargin = bottomMargin;
                targetView.setLayoutParams(params);
            }
        }

        /**
         * Progress of the keyboard animation is ignored; only the final show and hide events move
         * the view.
         */
        public void onKeyboardShowing(int kbHeight) {
        }

        @Override
        public void onKeyboardHide(int kbHeight) {
            // The margin is restored only when an original margin was stored.
            if (marginSaved) {
                // Puts back the first saved margin, for example 20 after the 636 above.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) targetView.getLayoutParams();
                params.bottomMargin = savedBottomMargin;
                targetView.setLayoutParams(params);
            }
        }

        public void onKeyboardHiding(int kbHeight) {

        }
    }
}
