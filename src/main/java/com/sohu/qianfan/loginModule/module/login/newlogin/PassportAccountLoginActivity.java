/*
 * Runs a password login screen. It restores the saved account history, enables the login button as
 * the fields fill in, and on submit moves the account to the front of the stored history, starts a
 * looping progress bar and sends the credentials through the passport SDK. A three-digit numeric
 * account is first resolved to a full account by a signed lookup request. Other input is sent as a
 * phone number or email, or with a fixed domain suffix appended. A successful password login
 * passes the passport and session token on to an SSO login, while failure statuses show a warning,
 * open a bind-phone page, or reveal and refresh the image captcha. The loggingIn flag is shared
 * between the UI thread and the progress thread and is cleared only by resetLoginButton, so every
 * path that ends an attempt has to call it.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import com.sohu.qianfan.utils.DateUtils;

import passport.PassportActivityHelper;

import android.graphics.Bitmap;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.core.beans.GetImageVCodeData;
import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.loginModule.module.login.ui.ForbiddenDialog;
import com.sohu.qianfan.loginModule.module.login.ui.MobileLoginActivity;

import app.util.LoginLogger;
import app.util.ToastUtils;
import app.util.UrlSigner;
import app.util.UserPrefs;

import app.util2.PhoneValidator;


import app.login2.LoginManager;

import util.Md5Util;

import app.thirdparty.LoginHttpModule;

import app.stat.StatReporter;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import login.sso.LoginPrefs;
import login.sso.SsoRetryHandler;

import util.MainThread;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * 通行证-账号登录页面。
 * 此类包含按3位数字查帐号的逻辑。
 */
public class PassportAccountLoginActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {

    private PassportActivityHelper presenter = new PassportActivityHelper(this);
    private TextView warnText;
    private EditText accountInput;
    private EditText pwdInput;
    private EditText captchaInput;
    private View captchaLayout;
    private View accountClearButton;
    private View pwdClearButton;
    private TextView verificTipView;
    private ImageView captchaImage;
    private Button loginButton;
    private ProgressBar progressBar;

    private PassportSDKUtil passportSDKUtil;
    private String captchaToken;    // 图形验证令牌
    private int failCount;  //登录失败次数
    private boolean loggingIn;  // 是否登录中
    /**
     * Written by the progress thread and read on the UI thread; it counts loop ticks and is shown
     * modulo 100.
     */
    private int progressValue;  // 更新登录进度数值
    private boolean captchaRequired;    // 是否需要填写验证码
    /**
     * Created in onCreate before initViews runs; all history reads and writes go through it as a
     * JSON list of account strings kept by LoginPrefs.
     */
    private Gson gson;
    /**
     * The same key reads a prefilled phone number from the starting intent and passes a phone
     * number on to MobileLoginActivity.
     */
    private static final String PHONE_NUMBER_EXTRA = "EXTRA_PHONE_NUMBER";  // 携带手机号

    /**
     * * 查询历史帐号。
     * * 如果今天第1次登录,则只保留第一个帐号,清空其余历史帐号
     * * 如果今天第n次登录,则不改动历史帐号,历史帐号不少于3个时显示验证码
     */
    private void restoreAccountHistory() {
        // Comparing today's string with the saved one decides whether this is the first visit of
        // the day; a missing saved date never equals today, so it is treated as a new day.
        String currentDate = DateUtils.formatTodayCompact();
        String lastDate = UserPrefs.getLoginDate();
        // Not wrapped in try, because initViews runs earlier in onCreate and overwrites unreadable
        // stored history.
        List<String> accounts = gson.fromJson(LoginPrefs.getLoginId(), new TypeToken<List<String>>() {
        }.getType());
        if (accounts != null && accounts.size() > 0) {
            String firstAccount = accounts.get(0);
            if (currentDate.equals(lastDate)) {
                 // Example: on the same day with history [a, b, c] the captcha row is shown, and
                 // performClick goes through onClick's captcha branch to fetch an image and a new
                 // token.
                 if (accounts.size() >= 3) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    captchaImage.performClick();
                }
            } else {
                // Example: on a new day, history [a, b, c] is rewritten as [a], so only the most
                // recent account is kept.
                accounts.clear();
                accounts.add(0, firstAccount);
                LoginPrefs.setLoginId(gson.toJson(accounts));
            }
        }
        // Saved on every call, so later visits on the same day take the same-day branch.
        UserPrefs.saveLoginDate(currentDate);
    }

    /**
     * Ends an attempt: the button becomes usable again, and clearing loggingIn stops the progress
     * loop started in startLoginProgress.
     */
    private void resetLoginButton() {
        loginButton.setClickable(true);
        loginButton.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        loginButton.setText(R.string.login_btn_text);
        loggingIn = false;
    }

    private void submitLogin() {
        String account = accountInput.getText().toString();
        String password = pwdInput.getText().toString();
        String captcha = captchaInput.getText().toString();

        // 保存历史帐号记录
        List<String> accounts = gson.fromJson(LoginPrefs.getLoginId(), new TypeToken<List<String>>() {
        }.getType());
        if (accounts == null) {
            accounts = new ArrayList<>();
        } else {
            // Removing an equal entry before inserting keeps the list free of duplicates; example:
            // [b, a, c] with account a becomes [a, b, c].
            accounts.remove(account);
        }
        // The history is updated before the request is sent, so an account is stored as the first
        // entry even when its login fails.
        accounts.add(0, account);
        LoginPrefs.setLoginId(gson.toJson(accounts));
        // loggingIn is set here, before any request is made, so a callback that resets the button
        // cannot run ahead of it and leave the loop running.
        startLoginProgress();   // 开始进入登录流程
        loginByAccount(account, password, captcha);
    }

    /**
     * Needs gson to be set already, because it reads the history to prefill the account field.
     */
    private void initViews() {
        accountInput = findViewById(R.id.et_account_login);
        pwdInput = findViewById(R.id.et_pwd_login);
        captchaInput = findViewById(R.id.et_verification_code_login);
        accountClearButton = findViewById(R.id.iv_account_clear_input);
        pwdClearButton = findViewById(R.id.iv_pwd_clear_input);
        warnText = findViewById(R.id.tv_warn);
        verificTipView = findViewById(R.id.tv_verific);
        captchaImage = findViewById(R.id.view_verific);
        captchaLayout = findViewById(R.id.ll_verification_code);
        loginButton = findViewById(R.id.btn_login);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.tv_forget_login).setOnClickListener(this);
        findViewById(R.id.tv_msg_login).setOnClickListener(this);
        accountClearButton.setOnClickListener(this);
        pwdClearButton.setOnClickListener(this);
        verificTipView.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        accountInput.addTextChangedListener(this);
        pwdInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);

        // 默认填充第1个历史帐号
        try {
            List<String> accounts = gson.fromJson(LoginPrefs.getLoginId(), new TypeToken<List<String>>() {
            }.getType());
            if (accounts != null && accounts.size() > 0) {
                String firstAccount = accounts.get(0);
                accountInput.setText(firstAccount);
                accountInput.setSelection(firstAccount.length());
            }
        } catch (Exception e) {
            // An unreadable history value is replaced so the broken value is not parsed again on
            // this screen.
            LoginPrefs.setLoginId("");
        }

        // Runs after the history prefill, so a phone number passed in the intent takes the place
        // of the first history entry.
        String phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_EXTRA);
        if (!TextUtils.isEmpty(phoneNumber)) {
            accountInput.setText(phoneNumber);
            accountInput.setSelection(phoneNumber.length());
        }
    }

    /**
     * The pattern with * also matches an empty string, so loginByAccount adds a length check.
     * Example: "123" matches and "12a" does not.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    private void loginByAccount(final String account, final String password, final String captcha) {
        // Only exactly three digits, such as "042", go through the lookup; "0421" or "42" take the
        // direct path below.
        if (isNumeric(account) && account.length() == 3) {
            // 3位数字，先查询对应的帐号
            TreeMap<String, String> ps = new TreeMap<>();
            // The TreeMap keeps the parameters in sorted key order for the signature.
            ps.put("found", account);
            ps.put("appid_qf", "YOUR_APP_ID");
            ps.put("gid", LoginHttpModule.getGid());
            ps.put("ip", BaseApplication.getIp());
            // The MD5 is taken over UrlSigner's joined form of the parameters plus a salt. so_sig
            // is put only afterwards, so the signature does not cover itself.
            String so_sig = Md5Util.md5String(UrlSigner.joinParams(ps) + "YOUR_SIGN_SALT");
            ps.put("so_sig", so_sig);
            HttpRequest.post("https://sso.account.example/common/get_account_by_found.do", ps)
                    .setErrorHandler(new SsoRetryHandler())
                    .setRetry(false)
                    .setSilent(true)
                    .enqueue(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(@NonNull JsonObject response) throws Exception {
                            super.onSuccess(response);
                            String fullAccount = null;
                            // Code 1 carries the resolved account; any other code leaves
                            // fullAccount null and falls through to the same rules as the direct
                            // path.
                            int code = response.get("code").getAsInt();
                            if (code == 1) {
                                fullAccount = response.get("account").getAsString();
                            }
                            // Example: "007" with no match is neither a phone number nor an email,
                            // so it is sent as "007" with the domain suffix.
                            if (!TextUtils.isEmpty(fullAccount)) {
                                // 查到帐号
                                loginByPassword(fullAccount, password, captcha);
                            } else if ((PhoneValidator.isPhoneNumber(account) || PhoneValidator.isEmail(account))) {
                                //查不到，手机号或邮箱直接登录
                                loginByPassword(account, password, captcha);
                            } else {
                                //按普通用户名处理
                                loginByPassword(account + "@account.example", password, captcha);
                            }
                        }

                        @Override
                        public void onErrorOrFail() {
                            super.onErrorOrFail();
                            // A failed lookup, or a reply without a code, ends the attempt here,
                            // or the progress loop would keep running.
                            MainThread.runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    resetLoginButton();
                                }
                            });
                        }
                    });
            // The login goes on inside the lookup callbacks, so the direct path below must not
            // also run.
            return;
        }
        // Phone numbers and emails are sent unchanged; anything else gets the fixed domain suffix,
        // e.g. "alice" is sent with the suffix appended.
        if (PhoneValidator.isPhoneNumber(account) || PhoneValidator.isEmail(account)) {
            // 手机号或邮箱
            loginByPassword(account, password, captcha);
        } else {
            // 用户名
            loginByPassword(account + "@account.example", password, captcha);
        }
    }

    private void loginByPassword(String account, String pwd, String captcha) {
        // This map exists only for the log line, and the password is never put into it.
        TreeMap<String, String> ps = new TreeMap<>();
        ps.put("acc", account);
        // The captcha and token show in the log only when a code was typed; the SDK call below
        // always receives the current captchaToken.
        if (!TextUtils.isEmpty(captcha)) {
            ps.put("captcha", captcha);
            ps.put("ctoken", captchaToken);
        }
        LoginLogger.log("#进行账号密码登录，请求参数ps=" + ps);
        passportSDKUtil.loginByPwd(activity, account, pwd, captcha, captchaToken,
                "", "", "", new HttpCallBack<PassportLoginData>() {

                    @Override
                    public void onSuccess(final PassportLoginData data) {
                        // On success the button stays in its logging state until the SSO login
                        // reports onDone, which then resets it.
                        if (data.isSuccessful()) {
                            // 帐号密码登录ok，继续进行sso登录
                            LoginManager loginManager = new LoginManager(activity, new LoginManager.LoginCallback() {
                                @Override
                                public void onDone() {
                                    MainThread.runAndWait(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetLoginButton();
                                        }
                                    });
                                }
                            });
                            loginManager.ssoLogin(
                                    data.getData().passport,
                                    data.getData().appSessionToken,
                                    0);
                        } else {
                            // Each failure status picks one reaction; after the switch every
                            // failure resets the button.
                            switch (data.getStatus()) {
                                case 40501:
                                    MainThread.runAndWait(new Runnable() {
                                        @Override
                                        public void run() {
                                            showWarn(warnText, "帐号或密码错误");
                                            failCount += 1;
                                            // Example: the third wrong-password reply brings
                                            // failCount to 3 and reveals the captcha row; the
                                            // image is refreshed on every wrong password, even
                                            // when the row stays hidden.
                                            if (failCount >= 3 && captchaLayout.getVisibility() == View.GONE) {
                                                captchaLayout.setVisibility(View.VISIBLE);
                                            }
                                            captchaImage.performClick();
                                        }
                                    });
                                    break;
                                case 40323:
                                    //跳转绑定手机页面
                                    PassportBindPhoneActivity.startWithPassword(activity,
                                            account, pwd, 0);
                                    break;
                                case 40502:
                                    //没有设置密码
                                    ToastUtils.showToastRes(R.string.no_set_pwd_tip);
                                    break;
                                case 40301:
                                    //帐号异常
                                    ToastUtils.showToastDefault("帐号异常");
                                    break;
                                case 40105:
                                case 40108:
                                    MainThread.runAndWait(new Runnable() {
                                        @Override
                                        public void run() {
                                            failCount += 1;
                                            // captchaRequired makes the next successful captcha
                                            // load move focus to the code field, after which
                                            // onClick clears the flag.
                                            captchaRequired = true;
                                            captchaLayout.setVisibility(View.VISIBLE);
                                            captchaImage.performClick();
                                        }
                                    });
                                    break;
                                case 40104:
                                    // 请刷新页面后再试
                                    ToastUtils.showToastDefault("请刷新页面后再试");
                                    break;
                                default:
                                    String suggestText = passportSDKUtil.getSuggestTextByStatus(activity, data.getStatus());
                                    ToastUtils.showToastDefault(suggestText);
                                    break;
                            }
                            // Shared by all failure statuses, so none of them leaves the progress
                            // loop running.
                            MainThread.runAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    resetLoginButton();
                                }
                            });
                        }
                        // Reported for success and failure alike, with the SDK's suggested text
                        // for the status as the reason.
                        StatReporter.report(120003, 120,
                                StatReporter.ParamBuilder.obtain()
                                        .put("type", "账号密码")
                                        .put("reason", passportSDKUtil.getSuggestTextByStatus(activity, data.getStatus())).toJsonAndRecycle());

                        String rs = passportSDKUtil.getSuggestTextByStatus(activity, data.getStatus());
                        LoginLogger.log("#进行账号密码登录，请求结果rs=" + rs);
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // A network failure ends the attempt in the same way as a rejected login
                        // and then shows a connection error.
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                resetLoginButton();
                            }
                        });
                        ToastUtils.showToastRes(R.string.connect_error_tip);
                    }
                });
    }

    /**
     * 开始登录
     */
    private void startLoginProgress() {
        // Making the button unclickable stops a second submit while a request and the progress
        // loop are running.
        loginButton.setClickable(false);
        loginButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.logging_btn_text);
        loggingIn = true;
        progressValue = 0;
        // just emits one item on a new thread, and accept holds that thread in a loop until
        // loggingIn turns false.
        Observable.just(Void.class)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(@NonNull Class<Void> aClass) throws Exception {
                        // Each tick sleeps at least 10 ms and the bar shows progressValue % 100,
                        // so it wraps about once a second; example: tick 250 shows 50.
                        while (loggingIn) {
                            Thread.sleep(10);
                            progressValue += 1;
                            // The loop runs off the main thread, so each bar update is posted to
                            // the UI thread.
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
     * 显示为时3秒的实时提示
     */
    private void showTemporarily(final View view) {
        view.setVisibility(View.VISIBLE);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread. Every call schedules its own hide after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private void showWarn(TextView warnView, String content) {
        warnView.setText(content);
        showTemporarily(warnView);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // The clicks are sent on by view id; the captcha image and its tip text share one refresh
        // branch.
        if (vId == R.id.tv_forget_login) {
            // 忘记密码
            try {
                QFWebViewDialog dialog = QFWebViewDialog.createWithUrl("https://m.account.example/app/forgetPassword");
                dialog.show(getSupportFragmentManager(), QFWebViewDialog.TAG);
            } catch (Exception e) {
                ToastUtils.showToastDefault("跳转失败");
            }
        } else if (vId == R.id.tv_msg_login) {
            // 短信登录
            StatReporter.report(103003, 100, null);
            String phoneNumber = accountInput.getText().toString().trim();
            Bundle bundle = null;
            // A phone number is carried over only when the account field holds a valid one;
            // otherwise the bundle stays null.
            if (!TextUtils.isEmpty(phoneNumber) && PhoneValidator.isPhoneNumber(phoneNumber)) {
                bundle = new Bundle();
                bundle.putString(PHONE_NUMBER_EXTRA, phoneNumber);
            }
            MobileLoginActivity.launchLoginActivity(activity, bundle);
        } else if (vId == R.id.btn_login) {
            // 提交登录
            submitLogin();
        } else if (vId == R.id.tv_verific || vId == R.id.view_verific) {
            // 刷新图形验证码
            TreeMap<String, String> ps = new TreeMap<>();
            // A new token is made from the current time on each refresh, and loginByPassword sends
            // the latest one, so the login carries the token of the most recently requested image.
            captchaToken = String.valueOf(System.currentTimeMillis());
            ps.put("ctoken", captchaToken);
            passportSDKUtil.getImageVCode(activity, captchaToken, new HttpCallBack<GetImageVCodeData>() {

                @Override
                public void onSuccess(GetImageVCodeData data) {
                    if (data.isSuccessful()) {
                        final Bitmap image = data.getImageData();
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                verificTipView.setVisibility(View.INVISIBLE);
                                captchaImage.setVisibility(View.VISIBLE);
                                captchaImage.setImageBitmap(image);
                                // The code typed for the previous image is cleared, since it
                                // belongs to the token that was just replaced.
                                captchaInput.setText("");

                                // The field gets focus only after a captcha-required status, and
                                // the flag is cleared so later refreshes leave focus alone.
                                if (captchaRequired) {
                                    captchaInput.requestFocus();
                                    captchaRequired = false;
                                }
                            }
                        });
                    } else {
                        MainThread.runAndWait(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the tip text is shown instead of the image; it is
                                // clickable and leads back to this branch to retry.
                                verificTipView.setVisibility(View.VISIBLE);
                                captchaImage.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    LoginLogger.log(String.format("#账号密码登录->获取图形验证码:%s", passportSDKUtil.getSuggestTextByStatus(activity, data.getStatus())));
                }

                @Override
                public void onFailure(Exception e) {
                    MainThread.runAndWait(new Runnable() {

                        @Override
                        public void run() {
                            verificTipView.setVisibility(View.VISIBLE);
                            captchaImage.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        } else if (vId == R.id.iv_account_clear_input) {
            // 清除帐号
            accountInput.setText("");
            accountInput.requestFocus();
        } else if (vId == R.id.iv_pwd_clear_input) {
            // 清除密码
            pwdInput.setText("");
            pwdInput.requestFocus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views.
        setContentViewWithTitle(R.layout.activity_account_login, R.string.account_login);
        ForbiddenDialog.checkDeviceForbidden(this);

        // The SDK and gson must exist before initViews and restoreAccountHistory, which use them.
        passportSDKUtil = app.login.LoginManager.getInstance().getSdk();
        gson = new Gson();
        initViews();
        // Runs after initViews because it changes captchaLayout and clicks captchaImage, whose
        // listener initViews sets.
        restoreAccountHistory();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called for all three fields, since this activity is registered as the watcher on each of
        // them.
        int accountTextCount = accountInput.getText().length();
        int pwdTextCount = pwdInput.getText().length();
        // A hidden captcha row counts as filled. Example: account "abc" and password "x" with the
        // row hidden enable the button; with the row shown, the code field must also be non-empty.
        int captchaTextCount = captchaLayout.getVisibility() == View.VISIBLE
                ? captchaInput.getText().length() : 1;
        // 点亮登录按钮
        if (accountTextCount > 0 && pwdTextCount > 0 && captchaTextCount > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
        if (accountTextCount > 0) {
            accountClearButton.setVisibility(View.VISIBLE);
        } else {
            accountClearButton.setVisibility(View.GONE);
        }
        if (pwdTextCount > 0) {
            pwdClearButton.setVisibility(View.VISIBLE);
        } else {
            pwdClearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void initRightTitle(TextView moreTv) {
        super.initRightTitle(moreTv);
        moreTv.setText("注册");
        // The register entry uses a pixel size read from dimension resources, so COMPLEX_UNIT_PX
        // is used.
        moreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_30));
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = null;
                // Registration opens the same mobile login screen, passing a phone number only
                // when the account field holds a valid one.
                String phoneNumber = accountInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber) && PhoneValidator.isPhoneNumber(phoneNumber)) {
                    bundle = new Bundle();
                    bundle.putString(PHONE_NUMBER_EXTRA, phoneNumber);
                }
                MobileLoginActivity.launchLoginActivity(activity, bundle);
                StatReporter.report(100077, 100, null);
            }
        });
    }
}
