/*
 * Runs the passport-style login screen: a chooser for third-party, account and register flows,
 * with an optional looping background video selected by a preference switch. The static launch
 * helper picks this screen or the old one from that switch and passes an optional device-logout
 * message, which onCreate shows in a dialog after initViews has built the layout. Every login
 * button goes through onClick, which is gated on the agreement checkbox; QQ and Weibo results come
 * back through onActivityResult into the helper objects stored in fields. Whether a home activity
 * already sits on the stack, found in onCreate, decides the enter/exit animations, what skip does
 * and how back exits.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.loginModule.module.login.ui.AccountLoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.MobileLoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.OldLoginActivity;
import com.sohu.qianfan.preference.QFPreference;

import java.lang.reflect.Field;

import util.ActivityStack;
import app.util.ToastUtils;
import app.thirdparty.QqLoginHelper;
import app.util2.StatusBarUtils;
import app.login2.LoginManager;
import app.login.wechat.WechatLogin;
import app.stat.StatReporter;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import androidx.core.content.ContextCompat;

public class PassportLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by launch, which writes it, and showDeviceLogoutDialog, which reads
     * it.
     */
    public static final String DEVICE_LOGOUT_KEY = "key_device_logout";

    /**
     * Unlike the other hosts this one is not final, but the URL constants below are computed once
     * at class initialisation, so reassigning it later does not change them.
     */
    public static String API_HOST = "https://api.account-service.example";
    public static final String MOBILE_HOST = "https://m.account-service.example";
    public static final String SSO_HOST = "https://sso.video-site.example";

    public static final String APP_CENTER_URL = MOBILE_HOST + "/app/center";
    public static final String FORGET_PASSWORD_URL = MOBILE_HOST + "/app/forgetPassword";
    public static final String LOGIN_URL = SSO_HOST + "/app/login_v2.do";
    public static final String THIRD_LOGIN_URL = SSO_HOST + "/app/third_login_v2.do";
    public static final String SMS_LOGIN_URL = SSO_HOST + "/app/sms_login_v2.do";
    public static final String QUICK_LOGIN_URL = SSO_HOST + "/app/quick_login.do";
    public static final String FIND_ACCOUNT_URL = SSO_HOST + "/common/get_account_by_found.do";
    public static final String USER_INFO_URL = SSO_HOST + "/common/v2/info.android";
    public static final String SAPI_G_URL = API_HOST + "/sapi/g";
    public static final String JF_CODE_URL = API_HOST + "/sapi/jf/code";
    public static final String PWD_LOGIN_URL = API_HOST + "/sapi/login/pwd";
    public static final String SEND_SMS_CODE_URL = API_HOST + "/sapi/mobile/sendcode";
    public static final String PASSPORT_PWD_LOGIN_URL = API_HOST + "/sapi/login/pwd/passport";
    public static final String CAPTCHA_URL = API_HOST + "/sapi/captcha";
    public static final String OPEN_LOGIN_URL = API_HOST + "/sapi/login/open";
    public static final String MCODE_LOGIN_URL = API_HOST + "/sapi/login/mcode";

    public static final String SET_PASSWORD_URL = API_HOST + "/sapi/setpwd";
    public static final String EXCHANGE_URL = API_HOST + "/sapi/exchange/c";
    public static final String LOGOUT_URL = API_HOST + "/sapi/logout";


    public FrameLayout videoContainer;
    public VideoView loginVideo;
    public CheckBox agreeCheckBox;
    public QqLoginHelper qqLogin;
    public SsoHandler sinaAuthHelper;
    // 记忆上次 点击回退键事件发生的时间
    public long lastBackPressTime = 0L;
    /**
     * Set in onCreate before any view work; read by the skip button, finish and onKeyDown.
     */
    public boolean hasHomeActivity = false;
    /**
     * Shared between the QQ and Weibo branches of onClick; the Weibo callbacks dismiss whichever
     * dialog is stored here when they fire.
     */
    public Dialog loadingDialog;

    public static void openLogin(Activity activity, String userId, String imId){
        // A null imId is replaced with "0" before being handed on, so the callee never sees null
        // for it.
        LoginActivity.onLoginSuccess(activity, userId,  imId == null ? "0" : imId);
        LoginActivity.finishLoginActivities();
    }

    /**
     * 根据开关打开新版或旧版登录页
     */
    public static void launch(@NonNull Context context, @Nullable String deviceLogoutMessage) {
        // Raw Class type because it holds either of two unrelated activity classes.
        Class clazz;
        if (QFPreference.get(OtherSwitch.class).isPassportUpdate()) {
            clazz = PassportLoginActivity.class;
        } else {
            clazz = OldLoginActivity.class;
        }
        Intent intent = new Intent(context, clazz);
        intent.putExtra(DEVICE_LOGOUT_KEY, deviceLogoutMessage);
        // A non-Activity context such as an application or service context has no task to join, so
        // the new-task flag is needed or startActivity throws.
        if (!(context instanceof Activity)) {
            // Calling startActivity() from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 使用反射来获取statusBar的高度
    public final int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int sbar = 0;
        try {
            // Reads the platform's private dimension id by reflection; any failure, such as the
            // class or field being absent, lands in the catch and falls back to the px_44
            // dimension.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The static field's value is an int resource id, converted through its string form
            // before being resolved to pixels.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
            sbar = getResources().getDimensionPixelOffset(R.dimen.px_44);
        }
        return sbar;
    }

    /**
     * Listeners are attached before the URI is set so the prepared callback cannot be missed;
     * playback starts only once the player reports prepared and then loops forever.
     */
    public final void setupVideoPlayback() {
        loginVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
        loginVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so the VideoView shows no error dialog
                // of its own; the video is simply stopped and the static layout stays.
                stopVideo();
                return true;
            }
        });
        // Builds an android.resource URI from the package name and the raw resource id, pointing
        // at the bundled clip.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + R.raw.app);
        loginVideo.setVideoURI(uri);
    }

    /**
     * Must run after setContentView, since every findViewById here assumes the activity_login2
     * layout; it also fills videoContainer and loginVideo, which onPause, onResume and stopVideo
     * rely on.
     */
    public final void initViews() {
        // With the video on, the status bar is cleared for an immersive full-bleed video;
        // otherwise only a translucent status bar flag is added.
        if (QFPreference.get(OtherSwitch.class).isLoginVideo()) {
            StatusBarUtils.clearStatusBarColor(this);
            StatusBarUtils.setImmersiveMode(this, false);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        final ImageView ivSkip = findViewById(R.id.tv_skip);
        videoContainer = findViewById(R.id.fl_login_video);
        loginVideo = findViewById(R.id.login_videoview);

        int padding = getResources().getDimensionPixelOffset(R.dimen.px_30);
        ivSkip.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivSkip.getLayoutParams();
        // Top margin equal to the status bar height keeps the skip button below the bar, since
        // both modes draw content behind it.
        params.setMargins(0, getStatusBarHeight(), 0, 0);
        ivSkip.setLayoutParams(params);

        initAgreementText();

        // Skip is not routed through onClick, so it works without the agreement checkbox; it opens
        // the home page only if none is already on the stack, then closes this screen.
        ivSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.report(100032, 100, null);
                if (!hasHomeActivity) {
                    HomePageActivity.startHomePage(thisActivity, 0);
                }
                finish();
            }
        });

        findViewById(R.id.login_qq_layout).setOnClickListener(this);
        findViewById(R.id.login_wechat_layout).setOnClickListener(this);
        findViewById(R.id.login_sina_layout).setOnClickListener(this);
        findViewById(R.id.login_account_layout).setOnClickListener(this);
        TextView tvRegister = findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);

        // The skip button is shown only when the force-login switch is on and hidden otherwise.
        if (QFPreference.get(OtherSwitch.class).isForceLogin()) {
            ivSkip.setVisibility(View.VISIBLE);
        } else {
            ivSkip.setVisibility(View.GONE);
        }


        LinearLayout loginLogoLayout = findViewById(R.id.ll_login_logo);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Leftover width after four logo slots, a tenth of which becomes the side padding; for
        // example, with a 1080 px screen and px_104 resolving to 104 px, margin is 1080 - 416 =
        // 664 and each side gets 66 px.
        int margin = size.x - getResources().getDimensionPixelOffset(R.dimen.px_104) * 4;
        int minMargin = margin / 10;
        loginLogoLayout.setPadding(minMargin, 0, minMargin, 0);


        View diver1View = findViewById(R.id.v_login_divide_1);
        View diver2View = findViewById(R.id.v_login_divide_2);
        TextView loginTipTextView = findViewById(R.id.tv_login_logintip);
        TextView qqTextView = findViewById(R.id.tv_login_qq);
        TextView wechatTextView = findViewById(R.id.tv_login_wechat);
        TextView sinaTextView = findViewById(R.id.tv_login_sina);
        TextView accountTextView = findViewById(R.id.tv_login_account);
        ImageView logoImageView = findViewById(R.id.iv_login_logo);
        // Video mode uses white and half-white text on the dark video; the plain mode uses grey
        // text with the register link in the theme's pressed colour.
        if (QFPreference.get(OtherSwitch.class).isLoginVideo()) {
            videoContainer.setVisibility(View.VISIBLE);
            logoImageView.setImageResource(R.mipmap.logo_login_video);
            diver1View.setBackgroundColor(ContextCompat.getColor(thisActivity, R.color.white_50));
            diver2View.setBackgroundColor(ContextCompat.getColor(thisActivity, R.color.white_50));
            loginTipTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.white_50));
            qqTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.white));
            wechatTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.white));
            sinaTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.white));
            accountTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.white));
            tvRegister.setTextColor(ContextCompat.getColor(thisActivity, R.color.white));

            // Only video mode configures playback; in the plain mode loginVideo never gets a URI.
            setupVideoPlayback();
        } else {
            videoContainer.setVisibility(View.GONE);
            logoImageView.setImageResource(R.mipmap.logo_login2);
            diver1View.setBackgroundColor(ContextCompat.getColor(thisActivity, R.color.common_999999));
            diver2View.setBackgroundColor(ContextCompat.getColor(thisActivity, R.color.common_999999));
            loginTipTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.common_999999));
            qqTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.common_999999));
            wechatTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.common_999999));
            sinaTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.common_999999));
            accountTextView.setTextColor(ContextCompat.getColor(thisActivity, R.color.common_999999));

            tvRegister.setTextColor(ContextCompat.getColor(thisActivity, R.color.app_theme_pressed));
        }
    }

    public final void initAgreementText() {
        agreeCheckBox = findViewById(R.id.cb_login_agree);
        // Zero highlight colour removes the tinted box that otherwise flashes behind a tapped link
        // span.
        agreeCheckBox.setHighlightColor(0);

        SpannableString spannableString = new SpannableString(getString(R.string.bind_phone_agree_privacy));
        // Characters 7 to 13 of the agreement string become the first link; the offsets assume the
        // exact wording of bind_phone_agree_privacy, so changing that string means changing these
        // numbers.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Cancelling pending input keeps the tap on the link from also reaching the
                // CheckBox and toggling it.
                widget.cancelPendingInputEvents();
                QFWebViewActivity.openUrl(thisActivity, "https://live.video-site.example/kefu/h5/operate-user-service.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(thisActivity, R.color.common_ffcc00));
                ds.setUnderlineText(false); //去下划线
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The second link runs from character 14 to the end of the string, so any text appended to
        // the resource becomes part of it.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.cancelPendingInputEvents();
                QFWebViewActivity.openUrl(thisActivity, "https://mbl.video-site.example/feh5/help/special/user_secret/index.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(thisActivity, R.color.common_ffcc00));
                ds.setUnderlineText(false); //去下划线
            }
        }, 14, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeCheckBox.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // is styled but inert.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 显示设备多设备登录异常消息
     */
    public final void showDeviceLogoutDialog() {
        // Shows nothing when the extra is absent or empty, which is the case when launch was given
        // a null message.
        if (getIntent() != null) {
            String deviceLogoutMessage = getIntent().getStringExtra(DEVICE_LOGOUT_KEY);
            if (!TextUtils.isEmpty(deviceLogoutMessage)) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this, deviceLogoutMessage, R.string.sure);
                confirmDialog.setCancelable(true);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        }
    }


    /**
     * Null check covers calls before initViews has run; exceptions from the player are logged and
     * swallowed so teardown in onDestroy and the error listener cannot crash.
     */
    public final void stopVideo() {
        try {
            if (loginVideo != null) {
                loginVideo.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The exit animation is overridden only when a home activity exists, pairing with the
        // bottom-to-top enter animation chosen in onCreate.
        super.finish();
        if (hasHomeActivity) {
            overridePendingTransition(R.anim.activity_noanim, R.anim.activity_up2bottom);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are offered to both helpers regardless of request code; each stays null until
        // its button has been tapped at least once.
        if(sinaAuthHelper != null){
            sinaAuthHelper.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqLogin != null) {
            qqLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // All views registered to this listener, including register, are blocked until the
        // agreement box is ticked.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToastDefault("请同意《服务条款》和《示例应用隐私政策》");
            return;
        }

        int id = v.getId();
        if (id == R.id.login_wechat_layout) {//微信登录
            StatReporter.report(100029, 100, null);
            WechatLogin.sendAuthRequest(this);
        } else if (id == R.id.login_qq_layout) {//QQ登录
            StatReporter.report(100028, 100, null);
            // A new helper replaces any earlier one on each tap; onDestroy releases only the last
            // one stored.
            qqLogin = new QqLoginHelper(thisActivity);
            if (!qqLogin.isSupportSsoLogin()) {
                // 如果没有qq客户端
                final ConfirmDialog confirmDialog = new ConfirmDialog(thisActivity, R.string.login_qq_check, R.string.cancel, R.string.sure);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Without a QQ client the user is offered a browser page instead; the
                        // try/catch covers devices with no app able to handle the view intent.
                        Uri uri = Uri.parse("http://im.qq.com/");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(it);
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
                // Returns before a loading dialog is created, so none is left open when the client
                // is missing.
                return;
            }
            loadingDialog = LoginManager.createLoadingDialog(thisActivity);
            qqLogin.login(loadingDialog);
        } else if (id == R.id.login_sina_layout) {//微博登录
            StatReporter.report(100030, 100, null);
            loadingDialog = LoginManager.createLoadingDialog(thisActivity);

            // A fresh SsoHandler per tap is kept in the field so onActivityResult can deliver the
            // authorisation result to it.
            sinaAuthHelper = new SsoHandler(this);
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                    "http://user.video-site.example/cooperate/index.php",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // The SDK is installed with the app key, redirect URL and scope list right before
            // authorize, which needs it initialised.
            WbSdk.install(this, authInfo);
            sinaAuthHelper.authorize(new WbAuthListener() {
                @Override
                public void onFailure(WbConnectErrorMessage error) {
                    // Failure and cancel both close the loading dialog; success hands the dialog's
                    // dismissal to LoginManager as a callback instead.
                    loadingDialog.dismiss();
                    ToastUtils.showToastRes(R.string.access_failure);
                }
                @Override
                public void onSuccess(Oauth2AccessToken token) {
                    // The access token is passed twice, filling both token parameters, together
                    // with the user id and the "sina" platform tag.
                    new LoginManager(thisActivity, () -> dismissDialog())
                            .loginWithPlatformSdk("YOUR_WEIBO_APP_KEY", token.getToken(),
                                    token.getToken(),
                                    token.getUid(), "sina");
                }

                private void dismissDialog(){
                    loadingDialog.dismiss();
                }
                @Override
                public void cancel() {
                    loadingDialog.dismiss();
                }
            });
        } else if (id == R.id.login_account_layout) {//账号登录
            StatReporter.report(100031, 100, null);
            AccountLoginActivity.launch(thisActivity);
        } else if(id == R.id.tv_register){
            StatReporter.report(100076, 100, null);
            MobileLoginActivity.launchDefault(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityStack instance = ActivityStack.getInstance();
        // Looks up an existing home page instance in the app's activity stack to decide how this
        // screen entered and how it should leave.
        android.app.Activity activity = instance.findStackActivity(HomePageActivity.class);
        if (activity == null) {
            hasHomeActivity = false;
        } else {
            // Set before super.onCreate so the bottom-to-top slide applies to this screen's entry;
            // with no home activity the default transition is kept.
            overridePendingTransition(R.anim.activity_bottom2up, R.anim.activity_noanim);
            hasHomeActivity = true;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login2);
        initViews();

        // Runs after initViews so the dialog appears over a fully built layout.
        showDeviceLogoutDialog();
        StatReporter.report(100051, 100, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qqLogin != null) {
            // Releases the QQ helper only if a QQ login was attempted; the video is stopped after,
            // whatever mode was used.
            qqLogin.release();
        }
        stopVideo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Double-press-to-exit applies only when force-login is off; with it on, the key falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean forceLogin = QFPreference.get(OtherSwitch.class).isForceLogin();
            if (!forceLogin) {
                // Two presses within 2000 ms exit; for example, presses at 10000 and 11500 ms
                // exit, while presses at 10000 and 12500 ms only show the hint again and reset the
                // timestamp.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.showToastRes(R.string.back_exit);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    // With a home activity the stack is unwound to it; without one the whole
                    // process is terminated.
                    if (hasHomeActivity) {
                        ActivityStack.getInstance().returnToHome();
                    } else {
                        System.exit(0);
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The container is visible only in video mode, so this does nothing in the plain layout;
        // canPause avoids pausing a player that has not prepared.
        if (loginVideo != null && videoContainer.getVisibility() == View.VISIBLE && loginVideo.canPause()) {
            loginVideo.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the video when the screen returns in video mode and playback is not already
        // running, pairing with the pause in onPause.
        if (loginVideo != null && videoContainer.getVisibility() == View.VISIBLE && !loginVideo.isPlaying()) {
            loginVideo.resume();
        }
    }
}
