/*
 * Login screen offering QQ, WeChat, Weibo and account or phone sign-in, with an optional looping
 * background video. After a third-party sign-in, fetchUserCenterAndLogin and onLoginSuccess finish
 * the login: they send the success broadcast, update stats, and may route the user to phone
 * binding. clearLoginActivities then closes every screen of the login flow. onCreate records
 * whether a home page was already open in fromHomePage, and the skip button, back key and exit
 * animation all branch on that. Video playback follows the lifecycle: it pauses in onPause,
 * resumes in onResume and stops in onDestroy or on a playback error.
 */
package com.sohu.qianfan.loginModule.module.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportAccountLoginActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportBindPhoneActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportCreatePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivityDialog;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportMobileLoginActivity;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import com.sohu.qianfan.wxapi.WXEntryActivity;

import java.lang.reflect.Field;

import util.ActivityStack;
import app.util.UserPrefs;
import app.util.ToastUtils;

import app.util2.StatusBarUtils;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.qqlogin.QqLoginHelper;

import app.login2.LoginManager;

import app.login.wechat.WechatLogin;

import app.runtime.SwitchConfig;
import app.runtime.StatsParams;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import app.stat.StatReporter;

import com.sohu.qianfan.push.PushUtils;

import com.sohu.qianfan.base.view.ConfirmDialog;

import androidx.core.content.ContextCompat;

public class OldLoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String USER_CENTER_URL = "https://mobile.example/user/v6/user/getUserCenter.android";//用户中心地址
    public VideoView loginVideoView;
    public Dialog loadingDialog;
    /**
     * Created fresh on each Weibo button click; onActivityResult forwards results to it only once
     * it is non-null.
     */
    public SsoHandler sinaAuthHelper;//新浪登录相关
    public QqLoginHelper qqLoginHelper;//qq登录相关

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit toast.
     */
    public long lastBackPressTime;
    public boolean fromHomePage = false;//是否打开了主页面，如果有打开了主页面，退出时打开直接finish
    public FrameLayout videoContainer;

    /**
     * Finishes every instance on the activity stack of each listed login-flow class, this activity
     * included, so no login screen remains after login completes or binding is settled.
     */
    public static void clearLoginActivities() {
        ActivityStack.getInstance().finishActivityByClass(OldLoginActivity.class);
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
     * 登陆成功，发送相关业务
     */
    public static void onLoginSuccess(Activity activity, String uid, String isNew) {
        // The broadcast is sent before stats and push updates, so receivers see the login even if
        // a later step throws.
        sendLoginBroadcast(activity, uid, isNew);//发送登陆成功的广播
        StatsParams params = StatsParams.getInstance();
        params.setUid(uid);
        params.withParam("isNew", isNew);
        StatReporter.reportAttach("user|signin", uid, params);

        PushUtils.refreshAlias();
        // Starts the home page only if no instance is already on the stack, so a login opened from
        // home returns there instead of stacking a second copy.
        if (ActivityStack.getInstance().findStackActivity(HomePageActivity.class) == null) {
            HomePageActivity.startHomePage(activity, 0);
        }
    }

    /**
     * 获取用户中心相关数据
     */
    public static void fetchUserCenterAndLogin(final Activity activity, final String uid, final String isNew) {
        // A null isNew is treated as "0" (existing user), so the bind-phone check below compares
        // against a real value.
        final String isNewFlag = isNew == null ? "0" : isNew;
        // Declared final and assigned on both branches because the anonymous callback reads it
        // after this method returns.
        final boolean bindPhoneFlag;
        // Without forced binding, login completes at once. Only a new user ("1") with the
        // bindPhone switch on waits for the user-center reply to decide on binding. For example,
        // isNew "0" gives bindPhoneFlag false, and the login screens close right away.
        if (!SwitchConfig.forceBindPhone) {
            //非强制绑定
            onLoginSuccess(activity, uid, isNewFlag);
            bindPhoneFlag = TextUtils.equals("1", isNewFlag) && SwitchConfig.bindPhone;//新用户并且开关打开
            if (!bindPhoneFlag) {
                //不需要绑定手机
                clearLoginActivities();
            }
        } else {
            // Under forced binding nothing finishes here; the whole decision waits for the
            // user-center reply.
            bindPhoneFlag = false;
        }

        // setForceNetwork makes the user-center request go to the network, so the mobile number
        // checked in the callback comes from this request.
        HttpRequest.get(USER_CENTER_URL).setForceNetwork()
                .enqueue(new ResponseCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(@NonNull UserInfoBean result) throws Exception {
                        super.onSuccess(result);
                        if (SwitchConfig.forceBindPhone) {
                            //强制必须绑定时，不需要区分新老用户，只需要判断手机号是否为空
                            if (TextUtils.isEmpty(result.getMobile())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("userId", uid);
                                bundle.putString("isNew", isNewFlag);
                                BindPhoneActivity.startForResultWithData(activity, 0, 3, bundle);
                            } else {
                                onLoginSuccess(activity, uid, isNewFlag);
                                clearLoginActivities();
                            }
                        } else {
                            //非强制绑定，只用处理需要绑定的情况
                            UserPrefs.saveUserInfo(BaseApplication.getAppContext(), result);
                            // A level of 0 or below is reported as the rank "qf". For example,
                            // level 12 gives "12", and level 0 gives "qf".
                            final String level = result.getLevel() > 0 ? String.valueOf(result.getLevel()) : "qf";
                            StatsParams.getInstance().setURank(level);
                            // Both conditions are needed: bindPhoneFlag alone would prompt users
                            // who already have a phone bound.
                            if (bindPhoneFlag && TextUtils.isEmpty(result.getMobile())) {
                                //isNew=1表示新用户，并且手机没有绑定过
                                BindPhoneActivity.startForResultFrom(activity, 0, 2);
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // In the non-forced case where binding was possible, the login screens
                        // close only after the request ends. By then the bind screen has been
                        // started if it was needed.
                        if (!SwitchConfig.forceBindPhone && bindPhoneFlag) {
                            clearLoginActivities();
                        }
                    }
                });
    }


    /**
     * 发送通知
     */
    public static void sendLoginBroadcast(Context context, String uid, String isNew) {
        // Implicit broadcast carrying uid and isNew as extras; receivers must register for this
        // exact action string.
        Intent intent = new Intent("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        intent.putExtra("uid", uid);
        intent.putExtra("isNew", isNew);
        context.sendBroadcast(intent);
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection, then converts it
     * to pixels. If any step throws, it falls back to the app's px_44 dimension.
     */
    public final int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is a resource id, not a size. It is parsed to an int and then passed
            // to getDimensionPixelSize.
            int x = Integer.parseInt(field.get(o).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getResources().getDimensionPixelOffset(R.dimen.px_44);
    }

    public final void initLoginVideo() {
        // Playback starts only once the media is prepared and then loops, so the background video
        // repeats for as long as the screen shows.
        loginVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });

        loginVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the completion listener is not
                // called; playback is simply stopped.
                stopVideo();
                return true;
            }
        });
        // The URI points at a raw resource inside this app's own package, addressed by numeric id.
        String uriPath = "android.resource://" + getPackageName() + "/raw/2131755012";
        Uri uri = Uri.parse(uriPath);
        loginVideoView.setVideoURI(uri);
    }

    public final void initViews() {
        // With the video switch on, the status bar is cleared and made immersive so the video
        // shows behind it. Otherwise the status bar is only made translucent.
        if (QFPreference.get(OtherSwitch.class).isLoginVideo()) {
            StatusBarUtils.clearStatusBarColor(this);
            StatusBarUtils.setImmersiveMode(this, false);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ImageView back = findViewById(R.id.tv_skip);
        videoContainer = findViewById(R.id.fl_login_video);
        loginVideoView = findViewById(R.id.login_videoview);
        final int space = getResources().getDimensionPixelOffset(R.dimen.px_30);
        back.setPadding(space, space, space, space);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) back.getLayoutParams();
        // The top margin equals the status-bar height, which keeps the skip button below the bar
        // in both window modes.
        params.setMargins(0, getStatusBarHeight(), 0, 0);
        back.setLayoutParams(params);
        back.setOnClickListener(this);

        findViewById(R.id.login_qq_layout).setOnClickListener(this);
        findViewById(R.id.login_wechat_layout).setOnClickListener(this);
        findViewById(R.id.login_sina_layout).setOnClickListener(this);
        findViewById(R.id.login_account_layout).setOnClickListener(this);
        TextView tvRegister = findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);

        // The skip button is visible only when the force-login switch is on.
        if (QFPreference.get(OtherSwitch.class).isForceLogin()) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }

        LinearLayout llLoginLogo = findViewById(R.id.ll_login_logo);
        Display disp = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        int width = point.x;
        int logoWidth = getResources().getDimensionPixelOffset(R.dimen.px_104);
        // Pads the logo row so that four logos plus padding fit the screen width. For example, a
        // width of 1080 with a 104 px logo gives (1080 - 416) / 10 = 66 px on each side; integer
        // division drops any remainder.
        int padding = (width - logoWidth * 4) / 10;
        llLoginLogo.setPadding(padding, 0, padding, 0);

        View vLoginDivide1 = findViewById(R.id.v_login_divide_1);
        View vLoginDivide2 = findViewById(R.id.v_login_divide_2);
        TextView tvLoginLoginTip = findViewById(R.id.tv_login_logintip);
        TextView tvLoginQq = findViewById(R.id.tv_login_qq);
        TextView tvLoginWechat = findViewById(R.id.tv_login_wechat);
        TextView tvLoginSina = findViewById(R.id.tv_login_sina);
        TextView tvLoginAccount = findViewById(R.id.tv_login_account);
        ImageView ivLoginLogo = findViewById(R.id.iv_login_logo);

        // The video layout uses white text and a video logo so they read against the video. The
        // plain layout uses grey text and a theme-coloured register link.
        if (QFPreference.get(OtherSwitch.class).isLoginVideo()) {//播放视频，修改相关控件显示
            videoContainer.setVisibility(View.VISIBLE);
            ivLoginLogo.setImageResource(R.mipmap.logo_login_video);
            vLoginDivide1.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white_50));
            vLoginDivide2.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white_50));
            tvLoginLoginTip.setTextColor(ContextCompat.getColor(baseActivity, R.color.white_50));
            tvLoginQq.setTextColor(ContextCompat.getColor(baseActivity, R.color.white));
            tvLoginWechat.setTextColor(ContextCompat.getColor(baseActivity, R.color.white));
            tvLoginSina.setTextColor(ContextCompat.getColor(baseActivity, R.color.white));
            tvLoginAccount.setTextColor(ContextCompat.getColor(baseActivity, R.color.white));
            tvRegister.setTextColor(ContextCompat.getColor(baseActivity, R.color.white));
            initLoginVideo();
        } else {
            videoContainer.setVisibility(View.GONE);
            ivLoginLogo.setImageResource(R.mipmap.logo_login2);
            vLoginDivide1.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.common_999999));
            vLoginDivide2.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.common_999999));
            tvLoginLoginTip.setTextColor(ContextCompat.getColor(baseActivity, R.color.common_999999));
            tvLoginQq.setTextColor(ContextCompat.getColor(baseActivity, R.color.common_999999));
            tvLoginWechat.setTextColor(ContextCompat.getColor(baseActivity, R.color.common_999999));
            tvLoginSina.setTextColor(ContextCompat.getColor(baseActivity, R.color.common_999999));
            tvLoginAccount.setTextColor(ContextCompat.getColor(baseActivity, R.color.common_999999));
            tvRegister.setTextColor(ContextCompat.getColor(baseActivity, R.color.app_theme_pressed));
        }
    }

    public final void showDeviceLogoutDialog() {
        // Shows a dialog only when the launching intent carries a non-empty "key_device_logout"
        // extra; the extra's text is the message shown.
        if (getIntent() != null) {
            String tip = getIntent().getStringExtra("key_device_logout");
            if (!TextUtils.isEmpty(tip)) {
                final ConfirmDialog dialog = new ConfirmDialog(this, tip, R.string.sure);
                dialog.setCancelable(true);
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Safe to call more than once: it runs from both the error listener and onDestroy. Any
     * exception from stopPlayback is caught and logged.
     */
    public final void stopVideo() {
        try {
            if (loginVideoView != null) {
                loginVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit plays only when this screen was opened over the home page and force
        // login is on. It matches the slide-up entry set in onCreate.
        if (fromHomePage && QFPreference.get(OtherSwitch.class).isForceLogin()) {
            overridePendingTransition(R.anim.activity_noanim, R.anim.activity_up2bottom);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKs return their sign-in result through this activity's onActivityResult, so it is
        // forwarded to whichever helper has been created.
        if (sinaAuthHelper != null) {
            sinaAuthHelper.authorizeCallBack(requestCode, resultCode, data);
        }

        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip opens the home page only if none was open before, then closes this screen.
        if (id == R.id.tv_skip) {
            StatReporter.report(100032, 100, null);
            if (!fromHomePage) {
                HomePageActivity.startHomePage(baseActivity, 0);
            }
            this.finish();

        } else if (id == R.id.login_wechat_layout) {
            StatReporter.report(100029, 100, null);
            WechatLogin.sendAuthRequest(this);

        } else if (id == R.id.login_qq_layout) {
            StatReporter.report(100028, 100, null);
            // A new helper is made on each click and stored, so onActivityResult and onDestroy act
            // on the latest one.
            qqLoginHelper = new QqLoginHelper(baseActivity);
            // When QQ's single sign-on is not supported, the user is offered the QQ website
            // instead. The early return means no loading dialog is created on this path.
            if (!qqLoginHelper.isSsoLoginSupported()) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(baseActivity, R.string.login_qq_check, R.string.cancel, R.string.sure);
                confirmDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        Uri uri = Uri.parse("http://im.qq.com/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // startActivity throws if no app can open the link; the user then gets a
                        // toast instead of a crash.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showToastDefault("未安装QQ");
                        }
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                return;
            }

            // The loading dialog is handed to the helper, so dismissing it is left to the helper.
            loadingDialog = LoginManager.createLoadingDialog(baseActivity);
            qqLoginHelper.login(loadingDialog);

        } else if (id == R.id.login_sina_layout) {
            StatReporter.report(100030, 100, null);
            // The loading dialog is created before authorization starts. Each of the three
            // listener callbacks below dismisses it, so it closes on failure, cancel and success.
            loadingDialog = LoginManager.createLoadingDialog(baseActivity);
            sinaAuthHelper = new SsoHandler(this);
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                    "http://auth.example/cooperate/index.php",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                            "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            WbSdk.install(this, authInfo);
            sinaAuthHelper.authorize(new WbAuthListener() {
                @Override
                public void onFailure(WbConnectErrorMessage error) {
                    loadingDialog.dismiss();
                    ToastUtils.showToastRes(R.string.access_failure);
                }

                @Override
                public void onSuccess(Oauth2AccessToken token) {
                    // On success the Weibo uid and token go to LoginManager as a "sina"
                    // third-party login; the dialog closes when it reports onDone.
                    new LoginManager(baseActivity, new LoginManager.LoginCallback() {
                        @Override
                        public void onDone() {
                            loadingDialog.dismiss();
                        }
                    }).loginWithThirdParty(token.getUid(), null, token.getToken(),null, "sina");
                }

                @Override
                public void cancel() {
                    loadingDialog.dismiss();
                }
            });

        } else if (id == R.id.login_account_layout) {
            StatReporter.report(100031, 100, null);
            AccountLoginActivity.launch(baseActivity);

        } else if (id == R.id.tv_register) {
            StatReporter.report(100076, 100, null);
            MobileLoginActivity.launchDefault(this);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Checked before super.onCreate so the entry animation and fromHomePage are settled before
        // the layout is built. If a home page exists, the screen slides up over it.
        if (ActivityStack.getInstance().findStackActivity(HomePageActivity.class) == null) {
            fromHomePage = false;
        } else {
            overridePendingTransition(R.anim.activity_bottom2up, R.anim.activity_noanim);
            fromHomePage = true;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        initViews();
        // The device-logout dialog is shown after initViews, once the content view is in place.
        showDeviceLogoutDialog();
        StatReporter.report(100051,100,"");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qqLoginHelper != null) {
            qqLoginHelper.release();
        }
        stopVideo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With force login off, back needs two presses within 2000 ms. For example, presses at
        // 10000 ms and 11500 ms differ by 1500, so the second one exits. With force login on, the
        // key falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !QFPreference.get(OtherSwitch.class).isForceLogin()) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.showToastRes(R.string.back_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                this.finish();
                if (fromHomePage) {
                    // If a home page was open, the app returns to it; otherwise System.exit(0)
                    // ends the whole process.
                    ActivityStack.getInstance().returnToHome();
                } else {
                    System.exit(0);
                }
            }
            // The first back press is consumed here, so it never reaches the default handling that
            // would close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only while the video container is shown, which happens only when the login-video
        // switch is on, so the plain layout never touches the player.
        if (loginVideoView != null && videoContainer.getVisibility() == View.VISIBLE && loginVideoView.canPause()) {
            loginVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if the video is not already playing, which avoids a second resume when the
        // video is still running.
        if (loginVideoView != null && videoContainer.getVisibility() == View.VISIBLE && !loginVideoView.isPlaying()) {
            loginVideoView.resume();
        }
    }
}
