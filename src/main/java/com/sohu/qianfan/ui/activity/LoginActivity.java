/*
 * Runs the account-and-password sign-in screen and collects the other sign-in routes into one
 * exit. A JSON list of past login ids is stored with the most recent first; it prefills the
 * account field and, counted per calendar day, decides whether the captcha row appears. Submitting
 * moves the typed account to the front of that list, puts the button into a busy state with a
 * background progress loop, and posts an asynchronous form request whose listeners are given this
 * activity. Every successful route ends in onLoginResult, which stores the uid, starts the
 * user-info and sign-in checks, broadcasts ACTION_LOGIN_SUCCESS, and closes the screen. The
 * third-party helpers must have activity results forwarded to them.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.net.BitmapLoadThread;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.net.SessionManager.JsonRequest;
import com.sohu.qianfan.push.PushUtils;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.AppManager;
import com.sohu.qianfan.utils.DateUtils;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.dialog.ForbiddenDialog;
import app.dialog.MessageDialog;
import app.login2.LoginManager;
import app.thirdparty.LoginHttpModule;
import app.thirdparty.QqLoginHelper;
import sina.SinaShareHelper;
import app.stat.StatReporter;
import app.login.wechat.WechatLogin;
import app.util2.AppUtils;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    public static final int LOGIN_TIMEOUT = 30;
    public static final int REQUEST_LOGIN = 134;
    public static final String ACTION_LOGIN_SUCCESS = "com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS";
    public static final String ACTION_LOGOUT = "com.sohu.qianfan.receiver.ACTION_LOGOUT";

    private static final String USER_HOST = "http://user.app.example";
    public static final String URL_SEND_MSG = USER_HOST + "/qf/account/app/v4/sendMsg";
    public static final String URL_SIGN_UP = USER_HOST + "/qf/account/app/v4/sign_up";
    public static final String URL_SSO_LOGIN = "http://sso.app.example/applogin/newlogin.do";
    public static final String URL_CAPTCHA = USER_HOST + "/qf/account/get_auth?t=qf_app_reg";
    public static final String URL_VERIFY_MSG = USER_HOST + "/qf/account/app/v4/verifyMsg";
    public static final String URL_FORGOT_PASSWORD = "http://passport.app.example/forgotpassword";

    public static final int CODE_SUCCESS = 200;
    public static final int ERROR_ACCOUNT = 102;
    public static final int ERROR_PASSWORD = 103;
    public static final int ERROR_CAPTCHA = 105;
    public static final String URL_PIC = "http://video.app.example/phone/app/pic.do";         //获得验证码(图片)
    public static final String URL_SEND = "http://video.app.example/phone/app/send.do";        //发送短信
    public static final String URL_VERIFY = "http://video.app.example/phone/app/verify.do";      //检证验证码
    public static final String URL_VERIFY_CAPTCHA = "http://video.app.example/phone/app/verifyCaptcha.do";
    public static final String URL_SET_PASSWORD = "http://video.app.example/phone/app/setPw.do";       //设置密码
    private static final String URL_SIGN_IN = USER_HOST + "/qf/account/app/v4/sign_in";       // 登录接口
    /**
     * Created in onCreate before initViews and checkAutoLogin, which both parse the stored id list
     * with it, so that order in onCreate must stay.
     */
    private Gson gson;
    private EditText accountInput, passwordInput;
    /**
     * The fields without an access modifier are package-private, so other classes in this package
     * can read and change them, unlike the private ones.
     */
    EditText captchaInput;
    private View accountIcon, passwordIcon, accountClearButton, passwordClearButton;
    View captchaLayout;
    ImageView captchaImage;
    TextView passwordWarning, captchaWarning, captchaRefreshText;
    private Button loginButton;
    ProgressBar progressBar;
    QqLoginHelper qqLoginHelper;
    private SinaShareHelper sinaHelper;
    Dialog loadingDialog;
    int loginRequestCode;
    /**
     * Attached to every sign-in request in submitCredentials; nothing in this class assigns it.
     */
    String authToken;
    /**
     * progressTicks is reset to 0 and isLoggingIn set true each time showLoggingInState starts a
     * progress loop; resetLoginButton sets isLoggingIn back to false.
     */
    int progressTicks;
    boolean isLoggingIn, focusCodeInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_login, R.string.login);
        ForbiddenDialog.checkForbidden(this);
        gson = new Gson();
        initViews();
        // This runs after initViews because it changes the captcha row's visibility and clicks the
        // captcha image, and both views are looked up there.
        checkAutoLogin();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        getLayoutInflater().inflate(R.layout.item_toolbar_login, toolbar);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_left_toolbar);
        TextView ivRight = (TextView) findViewById(R.id.tv_right_toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_toolbar);
        tvTitle.setText(getTitle());

        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        // With no HomePageActivity in the app's stack, the back arrow is hidden and the right-hand
        // text is shown instead, which opens the home page. Otherwise the back arrow is shown only
        // when another activity sits below this one.
        if (AppManager.getInstance().findActivity(HomePageActivity.class) == null) {
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivLeft.setVisibility(AppManager.getActivityStack().size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.et_account_login);
        passwordInput = (EditText) findViewById(R.id.et_pwd_login);
        captchaInput = (EditText) findViewById(R.id.et_verification_code_login);
        accountIcon = findViewById(R.id.iv_icon_account);
        passwordIcon = findViewById(R.id.iv_icon_pwd);
        accountClearButton = findViewById(R.id.iv_account_clear_input);
        passwordClearButton = findViewById(R.id.iv_pwd_clear_input);
        passwordWarning = (TextView) findViewById(R.id.tv_warn_pwd);
        captchaWarning = (TextView) findViewById(R.id.tv_warn_code);
        captchaRefreshText = (TextView) findViewById(R.id.tv_verific);
        captchaImage = (ImageView) findViewById(R.id.view_verific);
        captchaLayout = findViewById(R.id.ll_verification_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        accountClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        captchaRefreshText.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.tv_forget_login).setOnClickListener(this);
        findViewById(R.id.tv_register_login).setOnClickListener(this);
        findViewById(R.id.iv_mobile_login).setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_wechat_login).setOnClickListener(this);
        findViewById(R.id.iv_sina_login).setOnClickListener(this);

        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);

        // 获取上次登录信息
        try {
            // The stored string is parsed as a list whose first element is the most recently used
            // account, because attemptLogin inserts at index 0. The account field is prefilled
            // with it and the cursor is placed at the end.
            List<String> accounts = gson.fromJson(AppUtils.getLoginId(), new LoginStringListTypeToken(this).getType());
            if (accounts != null && accounts.size() > 0) {
                String accountLast = accounts.get(0);
                accountInput.setText(accountLast);
                accountInput.setSelection(accountLast.length());
            }
        } catch (Exception e) {
            // Any parse failure overwrites the stored history, so the unreadable value is not
            // parsed again on later launches.
            AppUtils.saveLoginId("");
        }
    }

    /**
     * 同一天登录多次时展示验证码
     */
    private void checkAutoLogin() {
        // Both dates are compact strings compared with equals, so any difference in the calendar
        // day counts as a new day.
        String dateNow = DateUtils.formatTodayCompact();
        String dateSaved = UserInfoStore.getLoginDate();
        List<String> loginIdList = gson.fromJson(AppUtils.getLoginId(),
                new LoginTokenListTypeToken(this).getType());
        if (loginIdList != null && loginIdList.size() > 0) {
            String uid = loginIdList.get(0);
            // 时间是同一天且登陆次数达到三次后显示验证码
            if (dateNow.equals(dateSaved)) {
                // The list holds distinct accounts, because attemptLogin removes a duplicate
                // before inserting. The captcha therefore depends on how many different accounts
                // were tried today. For example, [c, b, a] on the same day shows the row and
                // fetches a first image by clicking it, but one account tried three times leaves a
                // list of size 1 and no captcha.
                if (loginIdList.size() >= 3) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    captchaImage.performClick();
                }
            } else {
                // 不是同一天则只保留最近一次的账号
                loginIdList.clear();
                loginIdList.add(0, uid);
                AppUtils.saveLoginId(gson.toJson(loginIdList));
            }
        }
        // The date is written on every launch, even when there is no history, so the next launch
        // compares against today.
        UserInfoStore.setLoginDate(dateNow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the helpers before the RESULT_OK check, so they also see cancelled or
        // failed results.
        if (sinaHelper != null) {
            sinaHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // For these request codes the result carries uid and isNew extras. Any isNew other
            // than "0", including a missing extra, is passed on as "1", which marks the user as
            // new in onLoginResult.
            case 256:
            case 512: {
                String uid = data.getStringExtra("uid");
                String isNew = data.getStringExtra("isNew");
                onLoginResult(uid, "user|reg", !TextUtils.equals(isNew, "0") ? "1" : isNew);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_account_clear_input:
                accountInput.setText("");
                accountInput.requestFocus();
                break;
            case R.id.iv_pwd_clear_input:
                passwordInput.setText("");
                passwordInput.requestFocus();
                break;
            // 刷新验证码
            case R.id.tv_verific:
            case R.id.view_verific:
                // Each tap starts a new loader thread for a fresh captcha image, and the image is
                // handed to LoginCaptchaCallback.
                new BitmapLoadThread(this, URL_CAPTCHA, new LoginCaptchaCallback(this)).start();
                break;
            // 忘记密码
            case R.id.tv_forget_login:
                Uri uri = Uri.parse(URL_FORGOT_PASSWORD);
                Intent intentForget = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // Opening the page in an external viewer can fail when no app handles the
                    // intent; the catch shows a short toast instead of crashing.
                    startActivity(intentForget);
                } catch (Exception e) {
                    ToastUtils.showShort(context, "跳转失败");
                }
                break;
            // 登录
            case R.id.btn_login:
                attemptLogin();
                break;
            // qq登录
            case R.id.iv_qq_login:
                // The loading dialog is created before the helper. When the client app is missing,
                // login is never called, so the dialog is dismissed at once and a confirm dialog
                // with its own listener is shown instead.
                loadingDialog = LoginManager.createLoadingDialog(this);
                qqLoginHelper = new QqLoginHelper(this);
                if (qqLoginHelper.isQqInstalled()) {
                    qqLoginHelper.login(new QqLoginListener(this));
                } else {
                    MessageDialog messageDialog = new MessageDialog(this, R.string.login_qq_check, R.string.cancel, R.string.sure);
                    LoginWebDialogListener webDialogListener = new LoginWebDialogListener(this, messageDialog);
                    messageDialog.setListener(webDialogListener);
                    messageDialog.show();
                    loadingDialog.dismiss();
                }
                break;
            // 微信登录
            case R.id.iv_wechat_login:
                // Unlike the other two third-party routes, this one creates no loading dialog.
                WechatLogin.sendAuthRequest(this);
                break;
            // 新浪登录
            case R.id.iv_sina_login:
                loadingDialog = LoginManager.createLoadingDialog(this);
                sinaHelper = new SinaShareHelper(this);
                sinaHelper.login(new SinaLoginListener(this));
                break;
            case R.id.iv_mobile_login:
                // The boolean selects the mode: false here opens mobile login, and true in the
                // register case below opens registration.
                RegisterOrMobileLoginActivity.start(this, false);
                break;
            // 注册按钮
            case R.id.tv_register_login:
                RegisterOrMobileLoginActivity.start(this, true);
                break;
            case R.id.iv_left_toolbar:
                finish();
                break;
            case R.id.tv_right_toolbar:
                // Opens the home page before closing this screen, for the case where setupToolbar
                // found no home page in the stack.
                Intent intent = new Intent(this, HomePageActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void attemptLogin() {
        // 获取输入信息
        String account = accountInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String verificationCode = captchaInput.getText().toString();

        // 存储登陆历史

        List<String> loginIds;
        // Removing and then inserting at 0 keeps each account once, most recent first: with
        // history [a, b] and b typed, the result is [b, a]. Missing history parses to null and
        // starts a new list. The list is saved before the server answers, so failed attempts count
        // toward the captcha too.
        loginIds = gson.fromJson(AppUtils.getLoginId(), new LoginTagsTypeToken(this).getType());
        if (loginIds == null) {
            loginIds = new ArrayList<>();
        } else {
            loginIds.remove(account);
        }
        loginIds.add(0, account);
        AppUtils.saveLoginId(gson.toJson(loginIds));
        // 显示登录中状态
        showLoggingInState();
        // 提交登录数据
        submitCredentials(account, pwd, verificationCode);
    }

    /**
     * 提交账号密码验证码到服务器
     */
    private void submitCredentials(String account, String pwd, String verificationCode) {
        StatReporter.reportStat("user|signin", StatsParams.getInstance());
        // A TreeMap iterates its parameters in key order.
        Map<String, String> data = new TreeMap<>();
        data.put("e", account);
        data.put("p", pwd);
        // The code is sent only when typed, so a hidden, empty captcha row adds no code parameter.
        if (!TextUtils.isEmpty(verificationCode)) {
            data.put("code", verificationCode);
        }
        data.put("u", "android");
        data.put("gid", LoginHttpModule.getGid());
        JsonRequest stringRequest = new JsonRequest(
                URL_SIGN_IN,
                new LoginResponseListener(this), new LoginErrorListener(this), data
        );
        stringRequest.setAuthToken(authToken);
        // The request is queued and runs asynchronously. LoginResponseListener and
        // LoginErrorListener receive the outcome and hold this activity.
        SessionManager.getInstance().addRequest(stringRequest);
    }


    /**
     * Shared exit for every successful route: the password response listener and the activity
     * results above both lead here. An empty uid is not stored, but it is still set on StatsParams
     * and broadcast.
     */
    final void onLoginResult(String uid, String from, String isNew) {
        if (!TextUtils.isEmpty(uid)) {
            UserInfoStore.setUserId(uid);
        }
        StatsParams params = StatsParams.getInstance();
        params.setUid(uid);
        fetchUserInfo(isNew, from);
        checkSignIn();
        sendLoginBroadcast(uid);

        // 用户新增
        if (TextUtils.equals(isNew, "1")) {
            // Only new users get the extra isNew parameter and the attach report, tagged with the
            // route in from, such as "user|reg".
            params.withParam("isNew", isNew);
            StatReporter.reportAttach(from, uid, params);
        }
        // Set before finish so a caller that used launch receives RESULT_OK.
        setResult(RESULT_OK);
        //登陆成功，展示主页并刷新别名
        PushUtils.refreshAlias();
        PushUtils.uploadAlias(null);
        // Starts the home page only if it is not already in the stack, then closes this screen
        // either way.
        if (AppManager.getInstance().findActivity(HomePageActivity.class) == null) {
            startActivity(new Intent(this, HomePageActivity.class));
        }
        finish();
    }

    private void sendLoginBroadcast(String uid) {
        Intent loginIntent = new Intent(LoginActivity.ACTION_LOGIN_SUCCESS);
        loginIntent.putExtra("uid", uid);
        AppLogger.v("boradcast", "test--1");
        sendBroadcast(loginIntent);
    }

    private void fetchUserInfo(final String isNew, final String from) {
        ApiRequests.getUserCenter(new LoginUserInfoCallback(this, isNew, from));
    }

    /**
     * 签到
     */
    private void checkSignIn() {
        ApiRequests.checkSignIn(new LoginCheckInCallback(this));
    }


    /**
     * Uses setClickable rather than setEnabled, so the enabled state from onTextChanged is not
     * changed while the busy state lasts. resetLoginButton undoes each of these steps.
     */
    private void showLoggingInState() {
        loginButton.setClickable(false);
        loginButton.setSelected(true);
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.logging_btn_text);
        isLoggingIn = true;
        progressTicks = 0;
        LoginProgressLoop loginProgressLoop = new LoginProgressLoop(this);
        // The progress loop runs on its own thread and is given this activity.
        new Thread(loginProgressLoop).start();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher serves all three fields, so it ignores s and recomputes from the current
        // length of every field.
        int accountLen = accountInput.getText().length();
        int passwordLen = passwordInput.getText().length();
        // A hidden captcha row counts as length 1 so it never blocks the button. Showing the row
        // in checkAutoLogin does not re-run this check until the next text change.
        int verificationLen = captchaLayout.getVisibility() == View.VISIBLE ? captchaInput.getText().length() : 1;

        if (accountLen > 0 && passwordLen > 0 && verificationLen > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }

        if (accountLen > 0) {
            accountClearButton.setVisibility(View.VISIBLE);
        } else {
            accountClearButton.setVisibility(View.GONE);
        }
        if (passwordLen > 0) {
            passwordClearButton.setVisibility(View.VISIBLE);
        } else {
            passwordClearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    final void resetLoginButton() {
        loginButton.setClickable(true);
        loginButton.setSelected(false);
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout, so nothing
        // shifts when it disappears.
        progressBar.setVisibility(View.INVISIBLE);
        loginButton.setText(R.string.login_btn_text);
        isLoggingIn = false;
    }

    /**
     * The text is replaced first, so the view shows the new warning when it becomes visible, and
     * it hides again after 3000 ms.
     */
    void showWarningText(TextView tv, String warningText) {
        tv.setText(warningText);
        showTemporarily(tv);
    }

    /**
     * 展示提示文字，3000ms后消失
     */
    void showTemporarily(View view) {
        view.setVisibility(View.VISIBLE);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. Each call posts its own hide task, so an earlier
        // task can hide a warning shown again less than 3000 ms later.
        new Handler().postDelayed(new LoginHideViewRunnable(this, view), 3000);
    }


    void showToast(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public static void launch(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // The result comes back through onActivityResult of the caller with reqCode, set to
        // RESULT_OK by onLoginResult.
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.et_account_login:
                if (hasFocus) {
                    // Each field's icon is disabled while the field has focus and enabled when it
                    // loses it.
                    accountIcon.setEnabled(false);
                } else {
                    accountIcon.setEnabled(true);
                }

                break;
            case R.id.et_pwd_login:
                if (hasFocus) {
                    passwordIcon.setEnabled(false);
                } else {
                    passwordIcon.setEnabled(true);
                }
                break;
        }
    }
}
