/*
 * Runs the account-and-password sign-in screen, which adds a picture captcha after repeated
 * failures. onCreate builds the views and fills the account field from a JSON list of past
 * accounts in LoginPrefs, or from an intent extra. loadPref then trims that list on a new day or
 * shows the captcha after three or more entries today. Each keystroke re-checks whether login is
 * allowed; submitLogin records the account, starts a progress animation and posts a signed
 * request. The callbacks either store credentials or count errors and reveal the captcha, and
 * onFinish stops the animation. launchForResult picks which login screen to open, and
 * KeyboardMarginAdjuster lifts a view above the soft keyboard.
 */
package com.sohu.qianfan.loginModule.module.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.loginModule.module.bean.UserLoginBean;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportAccountLoginActivity;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import com.sohu.qianfan.utils.DateUtils;

import app.util.CookieHelper;
import app.util.ToastUtils;
import app.util.UrlSigner;
import app.util.UserPrefs;

import app.util2.PhoneValidator;

import app.login.LoginManager;


import app.keyboard.KeyboardListener;

import app.stat.StatReporter;

import app.runtime.LegacyResultDeserializer;

import login.sso.LoginPrefs;
import login.sso.RedirectImageLoader;
import login.sso.SsoRetryHandler;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 账号密码登录
 */
public class AccountLoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public EditText mAccountEt;
    public EditText mPwdEt;
    public EditText mVerificationEt;
    public View mAccountClearIv;
    public View mPwdClearIv;
    public TextView mWarnTextView;
    public ProgressBar mProgressBar;
    public Gson mGson;
    /**
     * True while a request is in flight; showLoggingIn sets it and resetLoginBtn clears it, and
     * the background progress loop keeps running only while it is true.
     */
    public boolean isLoginNow;
    /**
     * 输入错误次数
     */
    public int errorCount;
    /**
     * Step counter bumped by the background loop every 10 ms and shown modulo 100, so the bar
     * wraps from 99 back to 0.
     */
    public int progress;
    /**
     * Intent and Bundle key for a phone number: read in initView, and written when handing off to
     * MobileLoginActivity.
     */
    public static final String PHONE_NUMBER_KEY = "EXTRA_PHONE_NUMBER";
    /**
     * Captcha container; its visibility also decides whether onTextChanged requires a captcha
     * before enabling login.
     */
    public View mCapLayout;
    public TextView mVericTextView;
    public ImageView mCapImageView;
    public Button mLoginBtn;
    /**
     * Set by error codes 106 and 113 so the next captcha image that loads moves focus to the
     * captcha input; it is cleared after one use.
     */
    public boolean needFocusAtOnce;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_account_login, R.string.account_login);
        //设备禁用
        ForbiddenDialog.checkDeviceForbidden(this);
        // Gson must exist before initView and loadPref, since both parse the stored history with
        // it.
        mGson = new Gson();
        initView();
        // Runs after initView because it may show mCapLayout and click mCapImageView, which
        // initView looks up.
        loadPref();
    }

    /**
     * Keeps the history per day: it compares today's compact date with the date saved on the last
     * visit, then always overwrites the saved date. On a new day a non-empty list is cut to its
     * first entry, the most recent account. On the same day, three or more entries (e.g. three
     * distinct accounts tried today) reveal the captcha at once.
     */
    public final void loadPref() {
        String accountId = DateUtils.formatTodayCompact();
        String loginMore = UserPrefs.getLoginDate();

        String string = LoginPrefs.getLoginId();

        // 登录历史
        List<String> historyList = mGson.fromJson(string, new TypeToken<List<String>>() {
        }.getType());

        if (historyList != null && historyList.size() > 0) {
            // 取出最后一次登录
            String firstAccountId = historyList.get(0);
            if (!accountId.equals(loginMore)) {
                historyList.clear();
                historyList.add(0, firstAccountId);
                LoginPrefs.setLoginId(mGson.toJson(historyList));
            } else if (historyList.size() >= 3) {
                // 大于三次登陆,显示验证码
                mCapLayout.setVisibility(View.VISIBLE);
                // Goes through onClick, which fetches a fresh captcha image.
                mCapImageView.performClick();
            }
        }
        // 保存当前用户信息
        UserPrefs.saveLoginDate(accountId);
    }

    public final void initView() {
        // @id 账号
        mAccountEt = (EditText) findViewById(R.id.et_account_login);
        // @id 密码
        mPwdEt = (EditText) findViewById(R.id.et_pwd_login);
        // @id 验证码
        mVerificationEt = (EditText) findViewById(R.id.et_verification_code_login);
        // @id 账号框清除
        mAccountClearIv = findViewById(R.id.iv_account_clear_input);
        // @id 密码框清除
        mPwdClearIv = findViewById(R.id.iv_pwd_clear_input);
        // @id 错误警示
        mWarnTextView = (TextView) findViewById(R.id.tv_warn);
        // @id 验证码
        mVericTextView = (TextView) findViewById(R.id.tv_verific);
        mCapImageView = (ImageView) findViewById(R.id.view_verific);
        // @id 验证码布局
        mCapLayout = findViewById(R.id.ll_verification_code);
        // @id 登陆按钮
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        // @id 进度条
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        // 忘记密码/立即登录
        findViewById(R.id.tv_forget_login).setOnClickListener(this);
        findViewById(R.id.tv_msg_login).setOnClickListener(this);

        // 清除账号
        mAccountClearIv.setOnClickListener(this);
        // 清除密码
        mPwdClearIv.setOnClickListener(this);
        mVericTextView.setOnClickListener(this);
        mCapImageView.setOnClickListener(this);
        // 登陆
        mLoginBtn.setOnClickListener(this);
        // 用户名框监听
        mAccountEt.addTextChangedListener(this);
        mPwdEt.addTextChangedListener(this);
        mVerificationEt.addTextChangedListener(this);

        // If the stored history cannot be parsed, the catch wipes the preference so later reads
        // start over.
        try {
            String string = LoginPrefs.getLoginId();
            List<String> historyList = mGson.fromJson(string, new TypeToken<List<String>>() {
            }.getType());
            if (historyList != null && historyList.size() > 0) {
                // 取出最后一次登录,并显示(最近登录账号显示)
                String firstAccountId = historyList.get(0);
                // Listeners are already registered, so this setText runs onTextChanged and updates
                // the clear icon and button state; setSelection puts the cursor at the end.
                mAccountEt.setText(firstAccountId);
                mAccountEt.setSelection(firstAccountId.length());
            }
        } catch (Exception e) {
            LoginPrefs.setLoginId("");
        }

        // 显示传入的手机号
        String phone = getIntent().getStringExtra(PHONE_NUMBER_KEY);
        if (!TextUtils.isEmpty(phone)) {
            mAccountEt.setText(phone);
            mAccountEt.setSelection(phone.length());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_forget_login) {
            // Opens the page in an external handler; the catch covers the case where no activity
            // can handle the intent.
            Uri uri = Uri.parse("https://passport.example/app/forgetPassword");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                //跳转失败弹Toast
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToastDefault("跳转失败");
            }
        } else if (id == R.id.tv_msg_login) {
            // 立即登录
            StatReporter.report(103003, 100, null);
            // The typed text is forwarded only when PhoneValidator accepts it as a phone number;
            // otherwise the mobile login screen gets a null bundle.
            String phoneNumber = mAccountEt.getText().toString().trim();
            Bundle bundle = null;
            if (!TextUtils.isEmpty(phoneNumber) && PhoneValidator.isPhoneNumber(phoneNumber)) {
                bundle = new Bundle();
                bundle.putString(PHONE_NUMBER_KEY, phoneNumber);
            }
            MobileLoginActivity.launchLoginActivity(mActivity, bundle);
        } else if (id == R.id.btn_login) {
            // 点击登录
            submitLogin();
        } else if (id == R.id.tv_verific || id == R.id.view_verific) {
            // 验证码
            new RedirectImageLoader(this, "https://sso.example/phone/app/pic.do?gid=" + UrlSigner.buildDeviceId(),
                    new RedirectImageLoader.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imgUrl) {
                            mVericTextView.setVisibility(View.INVISIBLE);
                            mCapImageView.setVisibility(View.VISIBLE);
                            mCapImageView.setImageBitmap(bitmap);
                            mVerificationEt.setText("");
                            if (needFocusAtOnce) {
                                mVerificationEt.requestFocus();
                                needFocusAtOnce = false;
                            }
                        }

                        @Override
                        public void onError(String imgUrl) {
                            mVericTextView.setVisibility(View.VISIBLE);
                            mCapImageView.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        } else if (id == R.id.iv_account_clear_input) {
            // 清除账号
            mAccountEt.setText("");
            mAccountEt.requestFocus();
        } else if (id == R.id.iv_pwd_clear_input) {
            // 清除密码
            mPwdEt.setText("");
            mPwdEt.requestFocus();
        }
    }

    /**
     * Records the account before the request is sent, whatever the result, which is how loadPref
     * later counts today's attempts. remove drops an equal entry so each account appears once and
     * moves to the front: ["a","b"] with "b" becomes ["b","a"].
     */
    public final void submitLogin() {
        // 登录
        String account = mAccountEt.getText().toString();
        String pwd = mPwdEt.getText().toString();
        String verification = mVerificationEt.getText().toString();
        String string = LoginPrefs.getLoginId();
        List<String> historyList = mGson.fromJson(string, new TypeToken<List<String>>() {
        }.getType());
        if (historyList == null) {
            historyList = new ArrayList<>();
        } else {
            // 防止相同的用户名
            historyList.remove(account);
        }
        // 缓存账号
        historyList.add(0, account);
        LoginPrefs.setLoginId(mGson.toJson(historyList));

        showLoggingIn();
        requestLogin(account, pwd, verification);
    }

    /**
     * 请求登录
     */
    public final void requestLogin(String account, String pwd, String verification) {
        // TreeMap iterates in key order, so signParams sees the four fields in a fixed order; the
        // signature is added only after it is computed, so it is not part of its own input.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("gid", UrlSigner.buildDeviceId());
        params.put("username", account);
        params.put("password", pwd);
        params.put("pictureCaptcha", verification);
        params.put("signature", app.login2.LoginManager.signParams(params));

        HttpRequest.post("https://sso.example/appcommon/login.do", params)
                .setErrorHandler(new SsoRetryHandler())
                .setInterceptor(LegacyResultDeserializer.create())
                .setInterceptor(QFHttp.getInstance())
                .enqueue(new ResponseCallback<UserLoginBean>() {
                    @Override
                    public void onSuccess(@NonNull UserLoginBean bean) throws Exception {
                        super.onSuccess(bean);
                        UserPrefs.saveLogin(bean.userid);
                        UserPrefs.saveToken(bean.apptoken);
                        UserPrefs.savePassport(bean.passport);
                        // 用户中心登陆
                        LoginActivity.loginWithUserCenter(AccountLoginActivity.this.mActivity, bean.userid, String.valueOf(bean.isNewUser));
                    }

                    @Override
                    public void onError(int errCode, @NonNull String message) throws Exception {
                        super.onError(errCode, message);
                        // errorCount counts failures in this screen instance only, apart from the
                        // daily history count in loadPref. Codes 0 and default differ only in
                        // inline warning versus toast; both reveal the captcha once the count
                        // reaches 3 (third failure: 0→1→2→3) and refresh its image every time,
                        // even while it stays hidden.
                        switch (errCode) {
                            case 0:
                                showWarning(mWarnTextView, message);
                                errorCount++;
                                if (errorCount >= 3 &&
                                        mCapLayout.getVisibility() == View.GONE) {
                                    mCapLayout.setVisibility(View.VISIBLE);
                                }
                                mCapImageView.performClick();
                                break;
                            // 直接显示验证码并获取焦点
                            case 106:
                            case 113:
                                showWarning(mWarnTextView, message);
                                errorCount++;
                                needFocusAtOnce = true;
                                mCapLayout.setVisibility(View.VISIBLE);
                                mCapImageView.performClick();
                                break;
                            default:
                                showErrorToast(message);
                                errorCount++;
                                if (errorCount >= 3 &&
                                        mCapLayout.getVisibility() == View.GONE) {
                                    mCapLayout.setVisibility(View.VISIBLE);
                                }
                                mCapImageView.performClick();
                                break;
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        // A transport failure shows a toast only; errorCount and the captcha are
                        // left unchanged.
                        super.onFail(e);
                        showErrorToast(getString(R.string.connect_error_tip));
                    }

                    @Override
                    public void onResponse(@NonNull Response<UserLoginBean> response) throws Exception {
                        super.onResponse(response);
                        // Cookies are saved only for a successful status, paired with the token
                        // from the response body.
                        if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                            CookieHelper.saveCookiesFromResponse(response.getHeaders(), response.getData().apptoken);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after every outcome, restoring the button and ending the progress
                        // loop through isLoginNow.
                        resetLoginBtn();
                    }
                });
    }

    /**
     * Undoes showLoggingIn; clearing isLoginNow makes the background loop exit after its current
     * step.
     */
    public final void resetLoginBtn() {
        mLoginBtn.setClickable(true);
        mLoginBtn.setSelected(false);
        mProgressBar.setVisibility(View.INVISIBLE);
        mLoginBtn.setText(R.string.login_btn_text);
        isLoginNow = false;
    }

    public final void showErrorToast(String string) {
        ToastUtils.showToastDefault(string);
    }

    /**
     * 显示正在登录
     */
    public final void showLoggingIn() {
        // Turning off clicks blocks a second submit while the request is pending.
        mLoginBtn.setClickable(false);
        mLoginBtn.setSelected(true);
        mProgressBar.setVisibility(View.VISIBLE);
        mLoginBtn.setText(R.string.logging_btn_text);
        isLoginNow = true;

        progress = 0;
        // The loop runs on a new thread, sleeping 10 ms per step, so the bar goes round about once
        // a second; each update is posted to the UI thread because views may only be touched
        // there.
        Observable.just(Void.class).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Class<Void>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Class<Void> tClass) throws Exception {
                while (isLoginNow) {
                    Thread.sleep(10);
                    progress++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setProgress(progress % 100);
                        }
                    });
                }
            }
        });
    }

    /**
     * 临时显示警告信息
     */
    public final void showTemporarily(final View view) {
        // The Handler is tied to the calling thread's looper; the view is hidden 3000 ms after
        // each call.
        view.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * 显示警告信息
     */
    public final void showWarning(TextView textView, String errContent) {
        textView.setText(errContent);
        showTemporarily(textView);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // All three fields share this watcher. capLen defaults to 1, so a hidden captcha never
        // blocks login; e.g. account "a", password "x", captcha hidden → enabled, but with the
        // captcha visible and empty → disabled.
        int accounLen = mAccountEt.getText().length();
        int pwdLen = mPwdEt.getText().length();
        int capLen = 1;
        if (mCapLayout.getVisibility() == View.VISIBLE) {
            //验证码
            capLen = mVerificationEt.getText().length();
        }
        if (accounLen > 0 && pwdLen > 0 && capLen > 0) {
            mLoginBtn.setEnabled(true);
        } else {
            mLoginBtn.setEnabled(false);
        }
        // Each clear icon is shown only while its field has text.
        if (accounLen > 0) {
            mAccountClearIv.setVisibility(View.VISIBLE);
        } else {
            mAccountClearIv.setVisibility(View.GONE);
        }
        if (pwdLen > 0) {
            mPwdClearIv.setVisibility(View.VISIBLE);
        } else {
            mPwdClearIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void initRightTitle(TextView right) {
        super.initRightTitle(right);
        // Labels the title-bar action as register; the click leads to the same mobile login
        // hand-off as the login-by-message link, but reports a different stat id.
        right.setText("注册");
        right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_30));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = null;
                String phoneNumber = mAccountEt.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber) && PhoneValidator.isPhoneNumber(phoneNumber)) {
                    bundle = new Bundle();
                    bundle.putString(PHONE_NUMBER_KEY, phoneNumber);
                }
                MobileLoginActivity.launchLoginActivity(AccountLoginActivity.this.mActivity, bundle);
                //注册点击统计
                StatReporter.report(100077, 100, null);
            }
        });
    }

    /**
     * 调节键盘弹出时，遮挡布局的问题
     */
    public static class KeyboardMarginAdjuster implements KeyboardListener {
        /**
         * Must sit in a ConstraintLayout, since its layout params are cast to
         * ConstraintLayout.LayoutParams.
         */
        public View view;
        /**
         * Margin from before the first raise; hasSavedMargin ensures only that first value is
         * recorded, so later shows don't overwrite it with an already raised margin.
         */
        public int savedBottomMargin;
        private boolean hasSavedMargin;

        public KeyboardMarginAdjuster(View view) {
            this.view = view;
        }

        @Override
        public void onWindowSizeChange(int bottomMargin) {

        }

        @Override
        public void onKeyboardHeightChange(int height) {

        }

        @Override
        public void onKeyboardShow(int height) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            // Target is keyboard height plus 36 px, e.g. 600 → 636. The margin is only ever
            // raised, never lowered, while the keyboard is shown.
            int goalMargin = height + 36;

            if (lp.bottomMargin < goalMargin) {
                // 键盘打开时，记录改变前的margin，以便键盘收起时设置回去
                int curMargin = lp.bottomMargin;
                if (!hasSavedMargin) {
                    savedBottomMargin = curMargin;
                    hasSavedMargin = true;
                }

                lp.bottomMargin = goalMargin;
                view.setLayoutParams(lp);
            }
        }

        @Override
        public void onKeyboardHide(int height) {
            // Without a saved margin, the margin stays as it is.
            if (hasSavedMargin) {
                // 根据记录设置margin
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // hasSavedMargin is never reset, so every later hide restores the same first
                // recorded margin.
                lp.bottomMargin = savedBottomMargin;
                view.setLayoutParams(lp);
            }
        }
    }

    public static void launch(Activity activity) {
        // A negative request code makes startActivityForResult act like a plain start, so no
        // result comes back.
        launchForResult(activity, -1);
    }

    public static void launchForResult(Activity activity, int requestCode) {
        // When the passport switch is off this screen itself opens. When it is on and mobile data
        // is enabled, an empty phone from LoginManager leads to PassportAccountLoginActivity,
        // otherwise LoginActivity. Without mobile data it always goes to
        // PassportAccountLoginActivity.
        OtherSwitch otherSwitch = QFPreference.get(OtherSwitch.class);
        boolean isPassportUpdate = otherSwitch.isPassportUpdate();
        Intent intent = new Intent();
        if (isPassportUpdate) {
            if (LoginManager.isMobileDataEnabled(activity)) {
                String loginUrl = LoginManager.getInstance().getPhone();
                if (TextUtils.isEmpty(loginUrl)) {
                    intent.setClass(activity, PassportAccountLoginActivity.class);
                } else {
                    intent.setClass(activity, LoginActivity.class);
                }
                // Called in both mobile-data branches, after the target class is chosen, using the
                // application context.
                LoginManager.getInstance().checkQuickLogin(activity.getApplicationContext());
            } else {
                intent.setClass(activity, PassportAccountLoginActivity.class);
            }
        } else {
            intent.setClass(activity, AccountLoginActivity.class);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
