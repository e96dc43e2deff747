/*
 * Shows a bottom-sheet style login chooser offering WeChat, QQ, Weibo and account login. onCreate
 * sets the slide animation and the bottom window layout, then initAgreementText builds two
 * agreement links inside the checkbox text and wires the four buttons. A tap needs the agreement
 * box checked. It then records consent in PrefsStore, requests storage, phone-state and network
 * permissions, and only on grant dispatches to handleLoginClick. QQ and Weibo results come back
 * through onActivityResult to their helpers. startLoginActivity picks this screen or the passport
 * dialog by a preference switch.
 */
package com.sohu.qianfan.loginModule.module.login.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.LoginLoadingDialog;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivityDialog;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.qfpermission.PermissionManager;
import app.util.LoginLogger;
import app.util.ToastUtils;

import app.stat.StatReporter;

import app.login2.LoginManager;

import app.qqlogin.QqLoginHelper;

import app.login.wechat.WechatLogin;

import app.prefs.PrefsStore;

import java.util.List;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import com.sohu.qianfan.base.view.ConfirmDialog;

import androidx.core.content.ContextCompat;

public class LoginActivityDialog extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the account login screen. Any result with this code closes the dialog
     * without the exit animation.
     */
    public static final int REQUEST_ACCOUNT_LOGIN = 0x101;
    public QqLoginHelper qqAuthHelper;
    public SsoHandler sinaAuthHelper;
    public CheckBox agreeCheckBox;
    public LoginLoadingDialog loadingDialog;
    /**
     * Cleared before the finish that follows account login, so finish skips the slide-out
     * transition.
     */
    public boolean shouldFinishOnExit = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        applyActivityAnimation();
        super.onCreate(savedInstanceState);
        setupWindowLayout();
        setContentView(R.layout.dialog_live_login2);
        initAgreementText();
    }

    public final void applyActivityAnimation() {
        overridePendingTransition(R.anim.activity_bottom2up, R.anim.activity_up2bottom);
    }

    public final void setupWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity, full width and wrapped height make the window sit at the screen bottom
        // like a sheet.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public final void initAgreementText() {
        agreeCheckBox = findViewById(R.id.cb_login_agree);
        // A transparent highlight hides the background flash when a link inside the checkbox text
        // is pressed.
        agreeCheckBox.setHighlightColor(Color.TRANSPARENT);
        SpannableString spannableString = new SpannableString(getString(R.string.bind_phone_agree_privacy));
        // Offsets 7–12 and 14–end are fixed positions inside the bind_phone_agree_privacy string.
        // If that text is edited, both offsets must move to keep each link on its title.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Cancels the click still pending on the CheckBox, so tapping a link opens the
                // page without toggling agreement.
                widget.cancelPendingInputEvents();
                QFWebViewActivity.openUrl(mActivity, "https://live.example/kefu/h5/operate-user-service.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mActivity, R.color.common_333333));
                ds.setUnderlineText(false);
            }
        }, 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.cancelPendingInputEvents();
                QFWebViewActivity.openUrl(mActivity, "https://mobile.example/feh5/help/special/user_secret/index.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mActivity, R.color.common_333333));
                ds.setUnderlineText(false);
            }
        }, 14, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeCheckBox.setText(spannableString);
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.iv_account_login).setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_sina_login).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish so that it governs the exit animation.
        if (shouldFinishOnExit) applyActivityAnimation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers receive every result. Each is non-null only after its own login button was
        // tapped.
        if (sinaAuthHelper != null) {
            sinaAuthHelper.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqAuthHelper != null) {
            qqAuthHelper.onActivityResult(requestCode, resultCode, data);
        }
        // The result code isn't checked, so returning from account login closes this dialog either
        // way.
        if (requestCode == REQUEST_ACCOUNT_LOGIN) {
            shouldFinishOnExit = false;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // Consent is checked before anything else, so an unchecked box blocks every button,
        // including account login.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToastDefault("请同意《服务条款》和《千帆直播隐私政策》");
            return;
        }
        PrefsStore.put("KEY_AGREED_PRIVACY", Boolean.TRUE);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CHANGE_NETWORK_STATE};
        // The tapped view id is captured as final so the grant callback can dispatch it after the
        // permission prompt.
        PermissionManager.request(mActivity, permissions,
                new String[0], new PermissionManager.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        mActivity.getApplication().onCreate();
                        handleLoginClick(viewId);
                    }

                    @Override
                    public void onDenied(List<PermissionManager.NoPermission> permissions) {
                        super.onDenied(permissions);
                        // The guide dialog appears only when the denied list is non-empty.
                        if (!permissions.isEmpty()) {
                            PermissionGuideDialog.showActivityPermissionGuideDefault(mActivity, requestedPermissions);
                        }
                    }

                                        public void onCancel(@NonNull List<String> cancelPermissions) {

                    }
                });
    }

    public final void handleLoginClick(int viewId) {
        if (viewId == R.id.iv_qq_login) {
            StatReporter.report(100028, 100, null);
            qqAuthHelper = new QqLoginHelper(this);
            // If QQ single sign-on isn't supported, a confirm dialog appears instead of a login.
            // Confirming tries to open the QQ site and shows a toast if no activity can be
            // started. Both buttons dismiss the dialog.
            if (!qqAuthHelper.isSsoLoginSupported()) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.login_qq_check, R.string.cancel, R.string.sure);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        Uri uri = Uri.parse("http://im.qq.com/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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
            // The loading dialog is handed to the QQ helper along with the login. The result
            // returns through onActivityResult.
            loadingDialog = LoginLoadingDialog.create(mActivity);
            qqAuthHelper.login(loadingDialog);

        } else if (viewId == R.id.btn_wechat) {
            StatReporter.report(100029, 100, null);
            WechatLogin.sendAuthRequest(mActivity);
            // This screen closes right after sending the WeChat request, so the WeChat reply is
            // handled outside this activity.
            finish();
        } else if (viewId == R.id.iv_sina_login) {
            StatReporter.report(100030, 100, null);
            // Created before authorization so every listener path below can dismiss it: failure
            // and cancel directly, success through LoginManager's onDone.
            loadingDialog = LoginLoadingDialog.create(mActivity);
            sinaAuthHelper = new SsoHandler(this);
            AuthInfo authInfo = new AuthInfo(
                    this,
                    "YOUR_WEIBO_APP_KEY",
                    "http://user.example/cooperate/index.php",
                    "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write");
            // The SDK is installed with this AuthInfo before SsoHandler.authorize runs.
            WbSdk.install(this, authInfo);
            sinaAuthHelper.authorize(new WbAuthListener() {
                @Override
                public void onFailure(WbConnectErrorMessage error) {
                    loadingDialog.dismiss();
                    ToastUtils.showToastRes(R.string.access_failure);
                    LoginLogger.log("#进行微博授权，授权失败");
                    // A failure is logged and reported as stat 120003, with type and reason
                    // fields.
                    StatReporter.report(120003, 120, StatReporter.ParamBuilder.obtain().put("type", "微博").put("reason", "授权失败").toJsonAndRecycle());
                }

                @Override
                public void onSuccess(Oauth2AccessToken accessToken) {
                    LoginManager loginManager = new LoginManager(mActivity, new LoginManager.LoginCallback() {
                        @Override
                        public void onDone() {
                            loadingDialog.dismiss();
                        }
                    });
                    // Only the Weibo uid and access token are forwarded, along with the provider
                    // tag "sina".
                    loginManager.loginWithThirdParty(accessToken.getUid(), null, accessToken.getToken(), null, "sina");

                }

                @Override
                public void cancel() {
                    loadingDialog.dismiss();
                }
            });

        } else if (viewId == R.id.iv_account_login) {
            StatReporter.report(100031, 100, null);
            // Started for result so onActivityResult can close this dialog when account login
            // returns.
            AccountLoginActivity.launchForResult(mActivity, REQUEST_ACCOUNT_LOGIN);
        }
    }

    public static void startLoginActivity(@NonNull Context context) {
        // With the passport update switch on, the passport dialog opens instead of this one.
        boolean isNewLoginPage = QFPreference.get(OtherSwitch.class).isPassportUpdate();
        Class clz = isNewLoginPage ? PassportLoginActivityDialog.class : LoginActivityDialog.class;
        Intent intent = new Intent(context, clz);
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the QQ helper is released, and it exists only if QQ login was tapped.
        if (qqAuthHelper != null) qqAuthHelper.release();
    }
}
