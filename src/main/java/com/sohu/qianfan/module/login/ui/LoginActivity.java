/*
 * Hosts the app's main login screen and the shared steps that finish any login. The screen offers
 * QQ, WeChat, Weibo, account and phone-registration entry points, and can play a looping video
 * behind them when a remote switch is on. A successful login from any flow goes through
 * handleLogin, which calls finishLogin, fetches the user-center profile, may route to phone
 * binding and then closes every login-related activity through finishLoginActivities. ssoHandler
 * and qqLoginHelper are created on click and kept as fields so that onActivityResult can hand the
 * SDK results back to them.
 */
package com.sohu.qianfan.module.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import app.runtime.StatsParams;
import app.runtime.SwitchConfig;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;
import app.util.UserPrefs;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.OtherSwitch;
import util.ActivityStack;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.module.login.newlogin.PassportAccountLoginActivity;
import com.sohu.qianfan.module.login.newlogin.PassportBindPhoneActivity;
import com.sohu.qianfan.module.login.newlogin.PassportCreatePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivityDialog;
import com.sohu.qianfan.module.login.newlogin.PassportMobileLoginActivity;
import com.sohu.qianfan.preference.QFPreference;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import app.util2.StatusBarUtils;
import com.sohu.qianfan.wxapi.WXEntryActivity;

import java.lang.reflect.Field;

import tracker.LoginTracker;
import app.stat.StatReporter;
import resources.R;
import app.login.wechat.WechatLogin;
import app.login2.LoginManager;
import app.qqlogin.QqLoginHelper;

/**
 * 登录页
 */
@NBSInstrumented
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String FILE_NAME_LOGIN = "fileLogin";//单独记录键值的文件
    public static final String KEY_LOGIN_ID = "keyLoginID";//登录用户ID

    public static final String KEY_MOBILE_LOGIN = "key_mobile_login";

    /**
     * Only URL_SIGN_UP is built from this prefix; the other endpoints are absolute.
     */
    private static final String BASE_URL = "https://account.example";

    public static final String URL_STREAM_CONFIG = "https://api.example/streamconfig/v1/config.android";
    public static final String URL_SEND_CAPTCHA = "https://sso.example/appreg/send/captcha.do";//发送验证码
    public static final String URL_FORGET_PASSWORD = "https://passport.example/app/forgetPassword";//忘记密码
    public static final String URL_SEND_SMS = "https://sso.example/phone/app/send_v2.do";//发送短信验证码
    public static final String URL_NEW_LOGIN = "https://sso.example/applogin/newlogin.do";//登录
    public static final String URL_VERIFY_PHONE = "https://sso.example/phone/app/verify.do";//手机号检测
    public static final String URL_SEND_VOICE = "https://sso.example/phone/app/send_voice.do";//发送语音验证码
    public static final String URL_VERIFY_CAPTCHA = "https://sso.example/phone/app/verifyCaptcha.do";//验证码验证
    public static final String URL_SET_PW = "https://sso.example/phone/app/setPw.do";//设置密码
    public static final String URL_PIC_CAPTCHA = "https://sso.example/phone/app/pic.do?gid=";//获取图片验证码
    public static final String URL_USER_CENTER = "https://api.example/user/v4/user/getUserCenter.android";//获取个人中心信息
    public static final String URL_SSO_LOGIN = "https://sso.example/appcommon/login.do";
    public static final String URL_SIGN_UP = BASE_URL + "/qf/account/app/v4/sign_up";//注册
    public static final String URL_SET_PASSWORD = "https://sso.example/appreg/set/password.do";//设置密码

    /**
     * Request codes for flows started from here; handleLogin always opens BindPhoneActivity with
     * REQUEST_CODE_NONE.
     */
    public static final int REQUEST_CODE_NONE = 0;
    public static final int REQUEST_CODE_PASSWORD = 106;
    public static final int REQUEST_CODE_BIND = 113;

    /**
     * 启动登录页
     *
     * @param context
     */
    public static void launch(@NonNull Context context) {
        // Picks the legacy page unless the passport switch is on, so callers use launch rather
        // than starting LoginActivity directly.
        Class<?> clazz = LoginActivity.class;
        if (QFPreference.get(OtherSwitch.class).isPassportUpdate()) {
            clazz = PassportLoginActivity.class;
        }
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {//非Activity启动需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Trace handle declared for the monitoring agent; nothing in this class reads or writes it.
     */
    public NBSTraceUnit traceUnit;
    private FrameLayout videoContainer;
    private VideoView loginVideoView;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit hint.
     */
    private long lastBackPressTime;//点击返回的时间
    /**
     * Set once in onCreate; decides whether skip opens the home page, whether double-back closes
     * all activities or exits the process, and whether finish plays the slide-down animation.
     */
    private boolean hasHomePage = false;
    /**
     * Shared by the QQ and Weibo branches and replaced on each tap; the Weibo callbacks dismiss
     * whichever dialog is current when they fire.
     */
    private Dialog loadingDialog;
    private SsoHandler ssoHandler;
    private QqLoginHelper qqLoginHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The stack check happens before super.onCreate so that the entry animation is overridden
        // before the window appears.
        NBSTraceEngine.startTracing(this.getClass().getName());
        if (ActivityStack.getInstance().findStackActivity(HomePageActivity.class) == null) {//判断是否有首页
            hasHomePage = false;
        } else {
            //已有首页时使用自下而上的进入动画
            overridePendingTransition(R.anim.activity_bottom2up, R.anim.activity_noanim);
            hasHomePage = true;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        initViews();
        // Runs after initViews so that the dialog is shown over a fully built layout.
        showLogoutDialog();
        StatReporter.report(100051, 100, "");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 显示在他人处登录Dialog
     */
    private void showLogoutDialog() {
        // Shows nothing unless the launching intent carries the INTENT_SHOW_LOGOUT_DIALOG flag set
        // to true.
        if (getIntent() != null && getIntent().getBooleanExtra("INTENT_SHOW_LOGOUT_DIALOG", false)) {
            ConfirmDialog dialog = new ConfirmDialog(this, "星河提醒\n您的账号在其他设备登录了星河直播", R.string.sure);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmDialog.SimpleListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void initViews() {
        // With the video switch on, the status bar is cleared for full-screen video; otherwise it
        // is only made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (QFPreference.get(OtherSwitch.class).isLoginVideo()) {
                StatusBarUtils.clearStatusBarColor(this);
                StatusBarUtils.setImmersiveMode(this, false);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        ImageView tvSkip = (ImageView) findViewById(R.id.tv_skip);
        videoContainer = (FrameLayout) findViewById(R.id.fl_login_video);
        loginVideoView = (VideoView) findViewById(R.id.login_videoview);
        // The skip button is pushed down by the status bar height so that it stays clear of the
        // translucent or immersive status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//动态设置与状态栏高度一致
            int skipPadding = getResources().getDimensionPixelOffset(R.dimen.px_30);
            tvSkip.setPadding(skipPadding, skipPadding, skipPadding, skipPadding);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvSkip.getLayoutParams();
            params.setMargins(0, getStatusBarHeight(), 0, 0);
            tvSkip.setLayoutParams(params);
        }


        tvSkip.setOnClickListener(this);
        findViewById(R.id.login_qq_layout).setOnClickListener(this);
        findViewById(R.id.login_wechat_layout).setOnClickListener(this);
        findViewById(R.id.login_sina_layout).setOnClickListener(this);
        findViewById(R.id.login_account_layout).setOnClickListener(this);
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);

        // The skip button is visible only when isForceLogin() returns true.
        if (QFPreference.get(OtherSwitch.class).isForceLogin()) {
            tvSkip.setVisibility(View.VISIBLE);
        } else {
            tvSkip.setVisibility(View.GONE);
        }

        LinearLayout loginLogo = (LinearLayout) findViewById(R.id.ll_login_logo);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // The width left after the four icons is split into tenths and used as equal side padding;
        // for example, a 1080 px screen with 100 px icons gives (1080 - 400) / 10 = 68 px on each
        // side.
        int margin = (point.x - getResources().getDimensionPixelOffset(R.dimen.px_104) * 4) / 10;
        //Logo的Margin=宽度-4个登录图标宽度/10,左右边距一样以此保证4个图标所有空格设置相等
        loginLogo.setPadding(margin, 0, margin, 0);

        View line1 = findViewById(R.id.v_login_divide_1);
        View line2 = findViewById(R.id.v_login_divide_2);
        TextView tvLoginTip = (TextView) findViewById(R.id.tv_login_logintip);
        TextView tvQQ = (TextView) findViewById(R.id.tv_login_qq);
        TextView tvWechat = (TextView) findViewById(R.id.tv_login_wechat);
        TextView tvSina = (TextView) findViewById(R.id.tv_login_sina);
        TextView tvAccount = (TextView) findViewById(R.id.tv_login_account);
        ImageView ivLogo = (ImageView) findViewById(R.id.iv_login_logo);
        // The video layout uses white text and dividers over the footage; the plain layout uses
        // grey text and a theme-coloured register link. setupVideo is called only in the video
        // branch, so the player is never prepared when the container is hidden.
        if (QFPreference.get(OtherSwitch.class).isLoginVideo()) {
            videoContainer.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(R.mipmap.logo_login_video);
            line1.setBackgroundColor(ContextCompat.getColor(context, R.color.white_50));
            line2.setBackgroundColor(ContextCompat.getColor(context, R.color.white_50));
            tvLoginTip.setTextColor(ContextCompat.getColor(context, R.color.white_50));
            tvQQ.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvWechat.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvSina.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvAccount.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvRegister.setTextColor(ContextCompat.getColor(context, R.color.white));
            setupVideo();
        } else {
            videoContainer.setVisibility(View.GONE);
            ivLogo.setImageResource(R.mipmap.logo_login2);
            line1.setBackgroundColor(ContextCompat.getColor(context, R.color.common_999999));
            line2.setBackgroundColor(ContextCompat.getColor(context, R.color.common_999999));
            tvLoginTip.setTextColor(ContextCompat.getColor(context, R.color.common_999999));
            tvQQ.setTextColor(ContextCompat.getColor(context, R.color.common_999999));
            tvWechat.setTextColor(ContextCompat.getColor(context, R.color.common_999999));
            tvSina.setTextColor(ContextCompat.getColor(context, R.color.common_999999));
            tvAccount.setTextColor(ContextCompat.getColor(context, R.color.common_999999));
            tvRegister.setTextColor(ContextCompat.getColor(context, R.color.app_theme_pressed));
        }
    }

    private void setupVideo() {
        // Playback starts only once the media is prepared and loops for as long as the page is
        // shown.
        loginVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own; stopVideo releases the player.
        loginVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopVideo();
                return true;
            }
        });
        // Builds an android.resource URI from the package name and the numeric raw resource id.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + R.raw.login_video);
        loginVideoView.setVideoURI(uri);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The visibility check limits resume and pause to the video layout, the only case in which
        // setupVideo gave the view a source.
        if (loginVideoView != null && videoContainer.getVisibility() == View.VISIBLE && !loginVideoView.isPlaying()) {
            loginVideoView.resume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loginVideoView != null && videoContainer.getVisibility() == View.VISIBLE && loginVideoView.canPause()) {
            loginVideoView.pause();
        }
    }

    /**
     * Called from the error listener and from onDestroy; any exception from stopPlayback is
     * printed and ignored.
     */
    private void stopVideo() {
        try {
            if (loginVideoView != null) {
                loginVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the platform's internal status_bar_height resource id through reflection and converts
     * it to pixels. Any failure returns 0, which leaves the skip button with no top margin.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This exit animation matches the bottom-to-top entry animation used in onCreate when a
        // home page already exists.
        if (hasHomePage && QFPreference.get(OtherSwitch.class).isForceLogin()) {
            overridePendingTransition(R.anim.activity_noanim, R.anim.activity_up2bottom);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // qqLoginHelper exists only if the QQ button was tapped.
        if (qqLoginHelper != null) {
            qqLoginHelper.release();
        }
        stopVideo();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each branch reports its own stat event before acting; the instrumentation exit call runs
        // once on every path out of this method.
        int i = v.getId();
        if (i == R.id.tv_skip) {
            StatReporter.report(100032, 100, null);
            // Without a home page underneath, skipping would leave the task empty, so the home
            // page is started before this page finishes.
            if (!hasHomePage) {
                HomePageActivity.startHomePage(context, 0);
            }
            finish();

        } else if (i == R.id.login_wechat_layout) {
            StatReporter.report(100029, 100, null);
            WechatLogin.sendAuthRequest(this);
        } else if (i == R.id.login_qq_layout) {
            StatReporter.report(100028, 100, null);
            // A new helper is built on each tap and replaces any earlier one, so later activity
            // results go only to the latest helper.
            qqLoginHelper = new QqLoginHelper(context);
            if (!qqLoginHelper.isSsoLoginSupported()) {
                final ConfirmDialog dialog = new ConfirmDialog(context, R.string.login_qq_check, R.string.cancel, R.string.sure);
                dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        // Opens the QQ web page in a browser; if no activity can handle the
                        // intent, a toast is shown instead of crashing.
                        Uri uri = Uri.parse("http://im.qq.com/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.show("未安装QQ");
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // This early return skips the exit call at the end of the method, so the call is
                // repeated here.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The loading dialog is handed to the helper, which is then responsible for closing it
            // after login.
            loadingDialog = LoginManager.createLoadingDialog(context);
            qqLoginHelper.login(loadingDialog);
        } else if (i == R.id.login_sina_layout) {
            StatReporter.report(100030, 100, null);
            //显示加载Dialog
            loadingDialog = LoginManager.createLoadingDialog(context);
            // The authorize result arrives through onActivityResult, which forwards it to this
            // handler via authorizeCallBack.
            ssoHandler = new SsoHandler(this);
            ssoHandler.authorize(new WbAuthListener() {
                @Override
                public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                    // The Weibo uid and access token are passed to LoginManager as a "sina"
                    // third-party login; the loading dialog stays up until the callback's onDone
                    // fires.
                    new LoginManager(context, new LoginManager.LoginCallback() {
                        @Override
                        public void onDone() {
                            loadingDialog.dismiss();
                        }
                    }).loginWithThirdParty(oauth2AccessToken.getUid(), null, oauth2AccessToken.getToken(), null, "sina");
                }

                @Override
                public void cancel() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                    loadingDialog.dismiss();
                    ToastUtil.showRes(R.string.access_failure);
                }
            });
        } else if (i == R.id.login_account_layout) {//跳转到账户密码登录
            StatReporter.report(100031, 100, null);
            AccountLoginActivity.launch(context);

        } else if (i == R.id.tv_register) {//手机号注册
            StatReporter.report(100076, 100, null);
            MobileLoginActivity.launchDefault(this);

        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // Under force login, back is passed to the default handling; otherwise a second press
        // within 2000 ms of the first exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && !QFPreference.get(OtherSwitch.class).isForceLogin()) {
            // For example, a press at t = 0 shows the hint, a press at t = 1500 exits, and a press
            // at t = 2500 only shows the hint again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.showRes(R.string.back_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                if (hasHomePage) {
                    // With a home page, all stacked activities are finished; with none, the
                    // process is ended outright.
                    ActivityStack.getInstance().finishAll();
                } else {
                    System.exit(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers see every result; each is non-null only after its button has been tapped
        // during this activity's life.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理登录成功
     *
     * @param activity
     * @param uid
     * @param isNew1 是否新用户，为空时按"0"处理
     */
    public static void handleLogin(final Activity activity, final String uid, final String isNew1) {
        // A null flag becomes "0", so only the exact string "1" counts as a new user when deciding
        // on phone binding.
        final String isNew = isNew1 == null ? "0" : isNew1;
        boolean bindPhone = false;
        // Without forced binding, login completes at once and the profile request runs afterwards.
        // With forced binding, finishLogin runs only from onSuccess, after the profile shows that
        // a phone number is on file.
        if (!SwitchConfig.forceBindPhone) {
            // 完成登录
            finishLogin(activity, uid, isNew);
            // 新用户需要绑定手机号时，等用户信息请求结束后再关闭登录页
            bindPhone = TextUtils.equals("1", isNew) && SwitchConfig.bindPhone;
            if (!bindPhone) finishLoginActivities();
        }
        final boolean needBind = bindPhone;
        // The profile request runs in both modes; in the non-forced mode its result only updates
        // the cached user info and may open the optional bind-phone page.
        HttpRequest.get(URL_USER_CENTER).enqueue(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onSuccess(@NonNull UserInfoBean bean) throws Exception {
                super.onSuccess(bean);
                if (SwitchConfig.forceBindPhone) {
                    // An empty mobile opens the bind page in mode 3 and passes uid and isNew in a
                    // bundle; the login pages stay open in this case.
                    if (TextUtils.isEmpty(bean.getMobile())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", uid);
                        bundle.putString("isNew", isNew);
                        BindPhoneActivity.startForResultWithData(activity, REQUEST_CODE_NONE, 3, bundle);
                    } else {
                        // 完成登录
                        finishLogin(activity, uid, isNew);
                        finishLoginActivities();
                    }
                    // The forced path returns before the profile is saved or the rank is set.
                    return;
                }
                UserPrefs.saveUserInfo(BaseApplication.getAppContext(), bean);
                // A positive level is used as the rank string, for example 12 gives "12"; zero or
                // below gives "qf".
                String level = bean.getLevel() > 0 ? String.valueOf(bean.getLevel()) : "qf";
                StatsParams.getInstance().setURank(level);
                if (needBind && TextUtils.isEmpty(bean.getMobile())) {
                    BindPhoneActivity.startForResultFrom(activity, REQUEST_CODE_NONE, 2);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the deferred case is handled here: the forced path closes pages itself in
                // onSuccess, and the other non-forced cases already closed them in handleLogin.
                if (!SwitchConfig.forceBindPhone && needBind) {
                    finishLoginActivities();
                }
            }
        });
    }

    /**
     * 完成登录
     *
     * @param activity
     * @param uid
     * @param isNew
     */
    public static void finishLogin(Activity activity, String uid, String isNew) {
        //发送登录成功的广播
        sendLoginBroadcast(activity, uid, isNew);
        // The uid and isNew flag are stored in the shared stats params before the sign-in event is
        // reported with them attached.
        StatsParams prefs = StatsParams.getInstance();
        prefs.setUid(uid);
        prefs.withParam("isNew", isNew);
        StatReporter.reportAttach("user|signin", uid, prefs);
        LoginTracker.track(uid, "login");
        // Ensures a home page exists after login, so closing the login pages never leaves the task
        // empty.
        if (ActivityStack.getInstance().findStackActivity(HomePageActivity.class) == null) {
            //没有首页时打开首页
            HomePageActivity.startHomePage(activity, 0);
        }
    }

    public static void finishLoginActivities() {
        // Each login-flow activity class, old and passport variants alike, is closed through the
        // activity stack, together with the WeChat entry and bind-phone pages.
        ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportBindPhoneActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportAccountLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportMobileLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportLoginActivityDialog.class);
        ActivityStack.getInstance().finishActivityByClass(PassportCreatePasswordActivity.class);
        ActivityStack.getInstance().finishActivityByClass(LoginActivityDialog.class);
        ActivityStack.getInstance().finishActivityByClass(AccountLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(MobileLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(CreatePasswordActivity.class);
        ActivityStack.getInstance().finishActivityByClass(CreateInfoActivity.class);
        ActivityStack.getInstance().finishActivityByClass(WXEntryActivity.class);
        ActivityStack.getInstance().finishActivityByClass(BindPhoneActivity.class);
    }

    /**
     * 登录成功发送广播
     */
    private static void sendLoginBroadcast(Context activity, String id, String isNew) {
        // Implicit broadcast; receivers read the "uid" and "isNew" extras set below.
        Intent intent = new Intent("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        intent.putExtra("uid", id);
        intent.putExtra("isNew", isNew);
        activity.sendBroadcast(intent);
    }

    @Override
    protected void onRestart() {
        // Restart, start and stop only wrap the framework calls with the monitoring agent's hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the monitor before the framework call, mirroring the start
        // report in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
