/*
 * Runs the one-tap mobile login screen and holds static helpers that finish any login flow.
 * onCreate reads the phone number and operator code from app.login.LoginManager and passes them to
 * showAgreement. showAgreement shows the number, builds a clickable agreement link for that
 * operator and enables the login button only when a phone exists. Once the agreement box is
 * checked, tapping the button calls the SDK's quick login and hands a successful result to
 * app.login2.LoginManager.ssoLogin, reporting a stat event for each outcome. The static helpers do
 * the post-login work: broadcast, stats, push alias, home page, a user-center fetch, optional
 * phone binding and closing every login screen.
 */
package com.sohu.qianfan.loginModule.module.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.sohu.passport.common.QuickCallBack;
import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.exception.ResultDetailException;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportAccountLoginActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportBindPhoneActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportChangePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportCreatePasswordActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivityDialog;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportMobileLoginActivity;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import com.sohu.qianfan.wxapi.WXEntryActivity;

import util.ActivityStack;
import app.util.UserPrefs;
import app.util.ToastUtils;

import app.util2.DebounceGuard;

import app.runtime.SwitchConfig;
import app.runtime.StatsParams;

import app.net.HttpRequest;
import app.net.ResponseCallback;


import app.login2.LoginManager;

import app.stat.StatReporter;

import app.log.qf.Logger;

import com.sohu.qianfan.push.PushUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public TextView mobileText, privacyText;
    public Button quickLoginButton;
    public Dialog loadingDialog;
    public static final String STREAM_CONFIG_URL = "https://mobile.example/streamconfig/v1/config.android";
    // 更新用户信息
    public static final String USER_CENTER_URL = "https://mobile.example/user/v6/user/getUserCenter.android";

    /**
     * Shared host prefix for the SSO endpoints below, so changing it moves all of them together.
     */
    public static final String SSO_BASE_URL = "https://sso.example";
    public static final String APP_LOGIN_URL = SSO_BASE_URL + "/appcommon/login.do";
    public static final String NEW_LOGIN_URL = SSO_BASE_URL + "/applogin/newlogin.do";
    public static final String CAPTCHA_PIC_URL = SSO_BASE_URL + "/phone/app/pic.do?gid=";
    public static final String FORGET_PASSWORD_URL = "https://passport.example/app/forgetPassword";

    // 绑定手机
    public static final String SEND_SMS_CODE_URL = SSO_BASE_URL + "/phone/app/send_v2.do";
    public static final String VERIFY_SMS_URL = SSO_BASE_URL + "/phone/app/verify.do";
    public static final String SEND_VOICE_URL = SSO_BASE_URL + "/phone/app/send_voice.do";
    public static final String VERIFY_CAPTCHA_URL = SSO_BASE_URL + "/phone/app/verifyCaptcha.do";
    public static final String SET_PASSWORD_URL = SSO_BASE_URL + "/phone/app/setPw.do";
    public static final int DEFAULT_TYPE = 0;
    public static final int REQUEST_CODE_LOGIN = 106;
    public static final int REQUEST_BIND_PHONE = 113;
    /**
     * Set by showAgreement to the displayed agreement title and reused in the toast when the box
     * is unchecked. It stays unset for any operator code other than the three handled.
     */
    public String agreementTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_quick_login, " ");
        findViewById(R.id.v_toolbar_line).setVisibility(View.GONE);

        mobileText = findViewById(R.id.tv_login_mobile);
        privacyText = findViewById(R.id.tv_quick_login_privacy);
        quickLoginButton = findViewById(R.id.btn_quick_login);
        // Phone and operator come from app.login.LoginManager; an empty phone leaves the login button
        // disabled.
        showAgreement(app.login.LoginManager.getInstance().getPhone(), app.login.LoginManager.getInstance().getOperator());
    }

    public final void showAgreement(String phone, String operator) {
        mobileText.setText(phone);
        // The span starts right after this fixed prefix, so only the appended agreement title is
        // clickable and colored.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("已阅读并同意");
        int start = spannableStringBuilder.length();
        final String title;
        // A StringBuffer lets the anonymous span read the URL that the branches below choose. An
        // unmatched operator leaves it empty and appends no title, which gives a zero-length span
        // with no visible link.
        final StringBuffer url = new StringBuffer();
        if (TextUtils.equals(operator, "01")) {
            url.append("https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
            title = "《天翼账号认证服务条款》";
            agreementTitle=title;
            spannableStringBuilder.append(title);
        } else if (TextUtils.equals(operator, "00")) {
            url.append("https://wap.cmpassport.com/resources/html/contract.html");
            title = "《中国移动认证服务条款》";
            agreementTitle=title;
            spannableStringBuilder.append(title);
        } else if (TextUtils.equals(operator, "02")) {
            url.append("https://ms.zzx9.cn/html/oauth/protocol2.html");
            title = "《中国联通认证服务条款》";
            agreementTitle=title;
            spannableStringBuilder.append(title);
        }
        spannableStringBuilder.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // ARGB color with full alpha. The underline is removed so the link is marked by
                // color alone.
                ds.setColor(0xFFFECA37);
                ds.setUnderlineText(false);
            }


            @Override
            public void onClick(@NonNull View widget) {
                QFWebViewActivity.openUrl(mActivity, url.toString());
            }
        }, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyText.setText(spannableStringBuilder);
        // Without LinkMovementMethod, touches on the TextView never reach ClickableSpan.onClick.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        quickLoginButton.setEnabled(!TextUtils.isEmpty(phone));
    }


    @Override
    public void onClick(View v) {
        // Taps on the same view within 500 ms are dropped, so one quick-login attempt can't start
        // twice.
        if (DebounceGuard.isDebounced(v, 500)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.tv_login_other) {
            StatReporter.report(100031, 100, null);
            startActivity(new Intent(LoginActivity.this, PassportAccountLoginActivity.class));
        } else if (viewId == R.id.btn_quick_login) {
            // Agreement is checked at tap time, before any stat or SDK call. An unchecked box only
            // shows a toast naming the current agreement.
            CheckBox agreePrivacy = findViewById(R.id.cb_login_agree);
            if (!agreePrivacy.isChecked()) {
                ToastUtils.showToastDefault("请同意"+agreementTitle);
                return;
            }

            // One JsonObject is shared by both stat events. Event 100079 is sent with only the
            // operator. Each callback then adds a type (success, the SDK status or the exception
            // code) before sending 100080.
            final JsonObject statParams = new JsonObject();
            statParams.addProperty("operator", app.login.LoginManager.getInstance().getOperator());
            StatReporter.report(100079, 100, statParams.toString());

            // The dialog is dismissed on every path: directly on a failed status or an exception,
            // and through LoginCallback.onDone after ssoLogin on success.
            loadingDialog = LoginManager.createLoadingDialog(mActivity);
            app.login.LoginManager.getInstance().getSdk().loginByMobileQuick(this, new QuickCallBack<PassportLoginData>() {
                @Override
                public void onSuccess(PassportLoginData data) {
                    if (data.isSuccessful()) {
                        statParams.addProperty("type", "success");
                        StatReporter.report(100080, 100, statParams.toString());
                        // Hands the SDK's passport and app session token to
                        // app.login2.LoginManager. The loading dialog stays up until its callback
                        // reports done.
                        new LoginManager(mActivity, new LoginManager.LoginCallback() {
                            @Override
                            public void onDone() {
                                loadingDialog.dismiss();
                            }
                        }).ssoLogin(data.getData().passport, data.getData().appSessionToken, 3);

                    } else {
                        statParams.addProperty("type", data.getStatus());
                        StatReporter.report(100080, 100, statParams.toString());
                        // The user-facing message comes from the SDK's own mapping of the status
                        // code.
                        ToastUtils.showToastDefault(app.login.LoginManager.getInstance().getSdk()
                                .getSuggestTextByStatus(mActivity, data.getStatus()));
                        loadingDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(ResultDetailException e) {
                    Logger.error("quick_login", "loginByMobileQuick failed :" + e.getCode(), e);
                    statParams.addProperty("type", e.getCode());
                    StatReporter.report(100080, 100, statParams.toString());
                    ToastUtils.showToastDefault("一键登录失败,请使用其他方式登录");
                    loadingDialog.dismiss();
                }
            });

        }
    }

    /**
     * Post-login steps run in this order: broadcast the login, tag the shared stats params with
     * uid and isNew, report the sign-in, refresh the push alias. Last, the home page opens only
     * when no HomePageActivity is already on the activity stack.
     */
    public static void onLoginSuccess(Activity activity, String uid, String isNew) {
        sendLoginBroadcast(activity, uid, isNew);
        StatsParams statsParams = StatsParams.getInstance();
        statsParams.setUid(uid);
        statsParams.withParam("isNew", isNew);
        StatReporter.reportAttach("user|signin", uid, statsParams);
        PushUtils.refreshAlias();
        if (ActivityStack.getInstance().findStackActivity(HomePageActivity.class) == null) {
            HomePageActivity.startHomePage(activity, 0);
        }
    }

    /**
     * With forceBindPhone on, success waits until the user-center reply shows whether a mobile
     * number exists. With it off, success runs at once, and only new users ("1") under the
     * bindPhone switch keep the login screens open until the reply. Example: isNew null becomes
     * "0", so bindNeeded is false and finishLoginActivities runs before the request is even sent.
     */
    public static void loginWithUserCenter(final Activity activity, final String uid, String isNew) {
        final String b = isNew == null ? "0" : isNew;
        final boolean bindNeeded;
        if (SwitchConfig.forceBindPhone) {
            bindNeeded = false;
        } else {
            onLoginSuccess(activity, uid, b);
            bindNeeded = TextUtils.equals("1", b) && SwitchConfig.bindPhone;
            if (!bindNeeded) {
                finishLoginActivities();
            }
        }
        HttpRequest.get(USER_CENTER_URL).setForceNetwork().enqueue(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onSuccess(@NonNull UserInfoBean bean) throws Exception {
                super.onSuccess(bean);
                if (SwitchConfig.forceBindPhone) {
                    if (TextUtils.isEmpty(bean.getMobile())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", uid);
                        bundle.putString("isNew", b);
                        // On the forced path with no mobile number, onLoginSuccess is not called
                        // here. The bind phone screen receives uid and isNew in the bundle
                        // instead.
                        BindPhoneActivity.startForResultWithData(activity,
                                0, 3, bundle);
                    } else {
                        onLoginSuccess(activity, uid, b);
                        finishLoginActivities();
                    }
                } else {
                    UserPrefs.saveUserInfo(BaseApplication.getAppContext(), bean);
                    // Level 5 gives rank "5"; level 0 or below gives "qf".
                    String userRank = bean.getLevel() > 0 ? String.valueOf(bean.getLevel()) : "qf";
                    StatsParams.getInstance().setURank(userRank);
                    if (bindNeeded) {
                        if (TextUtils.isEmpty(bean.getMobile())) {
                            BindPhoneActivity.startForResultFrom(activity, 0, 2);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after the reply whether or not it succeeded, so a user waiting on
                // bindNeeded still gets the login screens closed. The forced path closes them only
                // after a mobile number is found.
                if (!SwitchConfig.forceBindPhone) {
                    if (bindNeeded) {
                        finishLoginActivities();
                    }
                }
            }
        });
    }

    /**
     * Carries uid and isNew under this action string, which receivers register for.
     */
    public static void sendLoginBroadcast(Context context, String uid, String isNew) {
        Intent intent = new Intent("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        intent.putExtra("uid", uid);
        intent.putExtra("isNew", isNew);
        context.sendBroadcast(intent);
    }

    /**
     * 关闭相关登录页面
     */
    public static void finishLoginActivities() {
        // Every login-related screen class, old and passport flows alike, is closed here. A new
        // login screen must be added to this list or it stays open after login.
        ActivityStack.getInstance().finishActivityByClass(OldLoginActivity.class);

        ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportBindPhoneActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportAccountLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportMobileLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportLoginActivityDialog.class);
        ActivityStack.getInstance().finishActivityByClass(PassportCreatePasswordActivity.class);
        ActivityStack.getInstance().finishActivityByClass(PassportChangePasswordActivity.class);
        ActivityStack.getInstance().finishActivityByClass(LoginActivityDialog.class);
        ActivityStack.getInstance().finishActivityByClass(AccountLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(MobileLoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(CreatePasswordActivity.class);
        ActivityStack.getInstance().finishActivityByClass(CreateInfoActivity.class);
        //微信登录界面
        ActivityStack.getInstance().finishActivityByClass(WXEntryActivity.class);
        //绑定手机号
        ActivityStack.getInstance().finishActivityByClass(BindPhoneActivity.class);

    }
}
