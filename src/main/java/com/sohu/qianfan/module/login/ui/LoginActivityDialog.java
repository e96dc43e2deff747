/*
 * Shows a bottom-anchored login sheet with WeChat, QQ, Sina and account-login buttons, each
 * starting a different sign-in path from onClick. The QQ and Sina paths keep their SDK helpers in
 * fields so onActivityResult can pass SDK results back to them. Account login runs as a separate
 * activity for a result, after which this sheet closes without its slide-down animation. The NBS
 * calls around the lifecycle methods only report tracing events and do not change the flow.
 */
package com.sohu.qianfan.module.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.module.login.newlogin.LoginLoadingDialog;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivityDialog;
import com.sohu.qianfan.preference.QFPreference;

import app.stat.StatReporter;
import res.R;

import app.login.wechat.WechatLogin;
import app.login2.LoginManager;
import app.qqlogin.QqLoginHelper;

/**
 * The loading dialog is shared between the QQ and Sina paths and is replaced on each QQ or Sina
 * click, so only the latest one is tracked.
 */
@NBSInstrumented
public class LoginActivityDialog extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private QqLoginHelper qqLoginHelper;
    /**
     * Starts true so that a normal close plays the slide-down exit animation. It is cleared only
     * when the account-login result arrives.
     */
    private boolean finishState = true;
    private LoginLoadingDialog loadingDialog;
    private SsoHandler ssoHandler;
    /**
     * Request code (257) for AccountLoginActivity. onActivityResult compares against it to decide
     * whether to close this sheet.
     */
    public static final int REQUEST_CODE_ACCOUNT_LOGIN = 0x101;

    /**
     * When the passport-update switch is on, this opens PassportLoginActivityDialog instead of
     * this class. Callers should use this method rather than starting either activity directly.
     */
    public static void launch(@NonNull Context context) {
        boolean isUseWebView = QFPreference.get(OtherSwitch.class).isPassportUpdate();
        Class loginClazz = isUseWebView ? PassportLoginActivityDialog.class : LoginActivityDialog.class;
        Intent intent = new Intent(context, loginClazz);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from an application or
        // service context. Activity contexts keep the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Used both as the enter animation in onCreate and as the exit animation after finish, so the
     * sheet slides up on open and down on close.
     */
    private void overForCreate() {
        overridePendingTransition(R.anim.activity_bottom2up, R.anim.activity_up2bottom);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        overForCreate();
        super.onCreate(savedInstanceState);
        // Pins the window to the bottom at full width and content height, so the activity shows as
        // a bottom panel instead of a full screen.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        setContentView(R.layout.dialog_live_login2);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.iv_account_login).setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_sina_login).setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each SDK helper exists only after its button was clicked. Forwarding every result to
        // both lets each one ignore request codes that are not its own.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (qqLoginHelper != null) {
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Closes on any result code from account login, whether the login succeeded or was
        // cancelled.
        if (requestCode == REQUEST_CODE_ACCOUNT_LOGIN) {
            finishState = false;
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition after super.finish() sets the exit animation. When finishState
        // is false the system default transition is used.
        if (finishState) {
            overForCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the helper from the most recent QQ click is released, because each click replaces
        // the field.
        if (qqLoginHelper != null) {
            qqLoginHelper.release();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int vid = v.getId();
        if (vid == R.id.iv_qq_login) {
            StatReporter.report(100028, 100, null);
            // A new helper is created on every click and assigned before the SSO check, so
            // onActivityResult and onDestroy can reach it even on the fallback path.
            qqLoginHelper = new QqLoginHelper(LoginActivityDialog.this);
            // Without QQ SSO support, a confirm dialog offers to open the QQ site in a browser.
            // The method then returns early and skips the login.
            if (!qqLoginHelper.isSsoLoginSupported()) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.login_qq_check, R.string.cancel, R.string.sure);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        Uri uri = Uri.parse("http://im.qq.com/");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        // startActivity throws when no activity can handle the VIEW intent. That
                        // case is caught and a toast is shown instead of crashing.
                        try {
                            startActivity(it);
                        } catch (Exception e) {
                            ToastUtil.showToast("未安装QQ");
                        }
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The loading dialog goes to the helper, which is responsible for dismissing it.
            loadingDialog = LoginLoadingDialog.create(this.mActivity);
            qqLoginHelper.login(loadingDialog);
        } else if (vid == R.id.btn_wechat) {
            StatReporter.report(100029, 100, null);
            WechatLogin.sendAuthRequest(this.mActivity);
            // The sheet closes right after the WeChat auth request is sent, so the WeChat result
            // is handled outside this activity.
            finish();
        } else if (vid == R.id.iv_sina_login) {
            StatReporter.report(100030, 100, null);
            loadingDialog = LoginLoadingDialog.create(this.mActivity);
            // The loading dialog is created before authorize, so every callback below can dismiss
            // it. The SsoHandler is kept so onActivityResult can call authorizeCallBack.
            ssoHandler = new SsoHandler(LoginActivityDialog.this);
            ssoHandler.authorize(new WbAuthListener() {
                @Override
                public void onSuccess(final Oauth2AccessToken token) {
                    LoginManager sinaLogin = new LoginManager(LoginActivityDialog.this.mActivity, new
                            LoginManager.LoginCallback() {
                        @Override
                        public void onDone() {
                            loadingDialog.dismiss();
                        }
                    });
                    // Passes the Sina uid and access token to the server-side third-party login
                    // under the "sina" type. The loading dialog stays open until LoginManager
                    // calls onDone.
                    sinaLogin.loginWithThirdParty(token.getUid(), null, token.getToken(), null, "sina");
                }

                @Override
                public void cancel() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(WbConnectErrorMessage errorMessage) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(R.string.access_failure);
                }
            });
        } else if (vid == R.id.iv_account_login) {
            StatReporter.report(100031, 100, null);
            // The result comes back in onActivityResult under REQUEST_CODE_ACCOUNT_LOGIN.
            AccountLoginActivity.launchForResult(this.mActivity, REQUEST_CODE_ACCOUNT_LOGIN);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key event for tracing. Key handling is left to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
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
}
