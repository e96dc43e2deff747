/*
 * Shows a bottom-anchored login sheet offering four sign-in routes (QQ, WeChat, Weibo, account)
 * plus an agreement checkbox whose text has two tappable links. A route button click first
 * requires the box to be checked, then saves consent, requests runtime permissions and, once
 * granted, dispatches the click id to handleLoginClick. The QQ and Weibo helpers are kept in
 * fields so onActivityResult can forward SDK results to them, and the QQ helper is released in
 * onDestroy. The exitAnimEnabled flag decides whether finish plays the slide-out transition.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.loginModule.module.login.ui.AccountLoginActivity;
import com.sohu.qianfan.qfpermission.PermissionManager;
import app.util.ToastUtils;
import app.thirdparty.QqLoginHelper;
import app.stat.StatReporter;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import app.login2.LoginManager;
import app.login.wechat.WechatLogin;
import app.prefs.PrefsStore;
import androidx.core.content.ContextCompat;

import java.util.List;

public class PassportLoginActivityDialog extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced on each QQ or Weibo click; the Weibo callbacks dismiss whichever instance this
     * field holds when they fire.
     */
    public LoginLoadingDialog loadingDialog;
    public CheckBox agreeCheckBox;

    /**
     * Null until the Weibo button is used; onActivityResult forwards results only when set.
     */
    public SsoHandler sinaAuth;
    public QqLoginHelper qqLogin;

    /**
     * Cleared only for request code 257, so that close skips the slide-out animation.
     */
    public boolean exitAnimEnabled = true;

    /**
     * Runs only after the agreement check and permission grant in onClick; ids not matched below
     * do nothing.
     */
    public final void handleLoginClick(int id) {
        if (id == R.id.iv_qq_login) {
            StatReporter.report(100028, 100, null);
            qqLogin = new QqLoginHelper(this);
            // Without QQ single sign-on support, a confirm dialog is offered instead and no login
            // starts.
            if (!qqLogin.isSupportSsoLogin()) {
                ConfirmDialog dialog = new ConfirmDialog(this, R.string.login_qq_check, R.string.cancel, R.string.sure);
                dialog.setOnDialogClickListener(
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                Uri uri = Uri.parse("http://im.qq.com/");
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(it);
                                } catch (Exception e) {
                                    ToastUtils.showToastDefault("未安装QQ");
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                return;
            }

            // The loading dialog is created only once single sign-on is known to be supported and
            // is handed to the helper.
            loadingDialog = LoginLoadingDialog.create(activity);
            qqLogin.login(loadingDialog);
        } else if (id == R.id.btn_wechat) {
            StatReporter.report(100029, 100, null);
            // This sheet is closed right after the request is sent and shows no loading dialog;
            // nothing here handles the WeChat result.
            WechatLogin.sendAuthRequest(activity);
            finish();
        } else if (id == R.id.iv_sina_login) {
            StatReporter.report(100030, 100, null);
            // Shown before authorization starts; each of the three callbacks below ends by
            // dismissing it, on success via the LoginManager completion callback.
            loadingDialog = LoginLoadingDialog.create(activity);
            sinaAuth = new SsoHandler(this);
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://user.video.example/cooperate/index.php",
                            "email,direct_messages_read,direct_messages_write," +
                                            "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                            + "follow_app_official_microblog," + "invitation_write");
            // The SDK is installed with the auth info before authorize is called on the handler
            // created just above.
            WbSdk.install(this, authInfo);
            sinaAuth.authorize(new WbAuthListener() {
                @Override
                public void onFailure(WbConnectErrorMessage error) {
                    dismissLoadingDialog();
                    ToastUtils.showToastRes(R.string.access_failure);
                }

                @Override
                public void onSuccess(Oauth2AccessToken values) {
                    // The Weibo uid is passed for both of the first two id arguments, with the
                    // token and the platform tag "sina".
                    new LoginManager(activity, () -> dismissLoadingDialog())
                                    .loginWithPlatformSdk("YOUR_WEIBO_APP_KEY", values.getUid(), values.getUid(),
                                                    values.getToken(), "sina");
                }

                @Override
                public void cancel() {
                    dismissLoadingDialog();
                }

                private void dismissLoadingDialog() {
                    loadingDialog.dismiss();
                }
            });
        } else if (id == R.id.iv_account_login) {
            StatReporter.report(100031, 100, null);
            AccountLoginActivity.launch(activity);
        }
    }

    /**
     * Must run after setContentView, since it looks up the checkbox and the four route buttons in
     * the inflated layout.
     */
    public final void setupAgreementText() {
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_login_agree);
        // Stops the link tap from painting a highlight behind the tapped text.
        agreeCheckBox.setHighlightColor(Color.TRANSPARENT);
        SpannableString privacySpanStr = new SpannableString(getString(R.string.bind_phone_agree_privacy));
        // 服务条款设置
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Cancels the pending click so tapping the link opens the page without also
                // toggling the checkbox.
                widget.cancelPendingInputEvents();
                QFWebViewActivity.openUrl(activity, "https://live.video.example/kefu/h5/operate-user-service.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.common_ffcc00));
                ds.setUnderlineText(false);
            }
        };
        // 隐私政策设置
        ClickableSpan secretSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.cancelPendingInputEvents();
                QFWebViewActivity.openUrl(activity, "https://m.video.example/feh5/help/special/user_secret/index.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.common_ffcc00));
                ds.setUnderlineText(false);
            }
        };
        // Offsets are character positions in the agreement string: characters 7 to 12 get the
        // first link, 14 to the end get the second; a changed string resource needs matching
        // offsets.
        privacySpanStr.setSpan(privacySpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpanStr.setSpan(secretSpan, 14, privacySpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeCheckBox.setText(privacySpanStr);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        // All four buttons share this activity's onClick, which gates them before dispatch.
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.iv_account_login).setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_sina_login).setOnClickListener(this);
    }

    /**
     * 设置窗口位于底部及其大小
     */
    public final void setupWindowLayout() {
        // Runs after super.onCreate and before setContentView, so the window is already
        // bottom-aligned and full width when content is set.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void finish() {
        // The transition override is applied after super.finish so it replaces the default close
        // animation.
        super.finish();
        if (exitAnimEnabled) {
            applyTransitionAnim();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are offered to both helpers, each only if its login was started.
        if (sinaAuth != null) {
            sinaAuth.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqLogin != null) {
            qqLogin.onActivityResult(requestCode, resultCode, data);
        }
        // 请求码257返回时关闭页面，且不播放退出动画
        if (requestCode == 257) {
            // Cleared before finish so the overridden finish skips applyTransitionAnim.
            this.exitAnimEnabled = false;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // An unchecked box blocks every route with a toast, before consent is saved or permissions
        // asked.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToastDefault("请同意《服务条款》和《星辰隐私政策》");
            return;
        }

        // Consent is stored only once the box is checked and a route is tapped.
        PrefsStore.put("KEY_AGREED_PRIVACY", Boolean.TRUE);

        String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CHANGE_NETWORK_STATE};
        // The clicked id is captured; the login runs only from onGranted, after the application's
        // onCreate is invoked again.
        PermissionManager.request(activity, permissions, new String[0], new PermissionManager.PermissionCallbackAdapter() {
            @Override
            public void onGranted() {
                activity.getApplication().onCreate();
                handleLoginClick(id);
            }

            @Override
            public void onDenied(@NonNull List<PermissionManager.NoPermission> a) {
                super.onDenied(a);
                // The permission guide opens only when the denied list is non-empty.
                if (!a.isEmpty()) {
                    PermissionGuideDialog.showActivityPermissionGuideDefault(activity, requestedPermissions);
                }
            }

                        // Cancelling the permission request leaves the sheet open and starts no
                        // login.
                        public void onCancel(@NonNull List<String> cancelPermissions) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the sheet slides up on entry.
        applyTransitionAnim();
        super.onCreate(savedInstanceState);
        setupWindowLayout();
        setContentView(R.layout.dialog_live_login2);
        setupAgreementText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only if a QQ login was started in this instance.
        if (qqLogin != null) {
            qqLogin.release();
        }
    }

    /**
     * The same enter/exit pair serves both opening and closing this sheet.
     */
    public final void applyTransitionAnim() {
        overridePendingTransition(R.anim.activity_bottom2up, R.anim.activity_up2bottom);
    }
}
