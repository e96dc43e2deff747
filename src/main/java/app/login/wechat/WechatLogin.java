/*
 * Drives WeChat sign-in in stages. sendAuthRequest asks the installed WeChat app for an
 * authorization code. onAuthResponse receives the SDK response, sends the code to
 * QianfanApi.loginWithWechat, saves the returned access token, then calls requestUserInfo to fetch
 * the profile from USER_INFO_URL. WechatUserInfoCallback hands the ids and token to LoginManager,
 * choosing platform-SDK login or third-party login by a preference switch. One loading dialog is
 * created when the code arrives and is passed through every callback, so each exit path can
 * dismiss it and finish the activity through dismissAndFinish.
 */
package app.login.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.util2.QianfanApi;
import app.log.qf.Logger;
import app.login2.LoginManager;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.stat.StatReporter;
import app.util.LoginLogger;
import app.util.ToastUtils;
import app.wechat.WxAccessToken;
import app.wechat.WxUserInfo;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.preference.QFPreference;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 微信登录
 */
public class WechatLogin {
    /**
     * Used to create and register the SDK API object and passed to QianfanApi.loginWithWechat and
     * loginWithPlatformSdk.
     */
    public static final String APP_ID = "";
    public static final String APP_SECRET = "";

    public static final String AUTH_URL = "https://api.weixin.qq.com/sns/auth";
    /**
     * Queried by requestUserInfo with the access_token and openid parameters.
     */
    public static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    public static void sendAuthRequest(@NonNull Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Without the WeChat app, only a toast is shown; the app is not registered and no request
        // is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToastDefault("请先安装微信应用");
            return;
        }
        api.registerApp(APP_ID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Appending the current time makes the state value differ between requests.
        req.state = "authorize" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * 处理微信授权结果，成功后换取token并拉取用户信息
     */
    public static void onAuthResponse(@NonNull final Activity activity, @NonNull BaseResp baseResp) {
        // Responses that are not SendAuth.Resp are ignored and leave the activity open. Any non-OK
        // error code on an auth response finishes the activity without showing a dialog.
        if (baseResp instanceof SendAuth.Resp) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                Logger.log("xx", "response:" + authResp.code);

                final Dialog loadingDialog = LoginManager.createLoadingDialog(activity);
                QianfanApi.loginWithWechat(APP_ID, authResp.code, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        // The token JSON is parsed and persisted before the profile request, and
                        // the same token object is passed on for the later login call.
                        JSONObject object = new JSONObject(s);
                        WxAccessToken accessToken = new WxAccessToken(object);
                        WxAccessToken.save(activity, accessToken);
                        loadUserInfo(activity, accessToken, loadingDialog);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) {
                        // Both the server-error and failure paths show the same toast and close
                        // the page, so the dialog never stays up after a failed token exchange.
                        ToastUtils.showToastRes(R.string.access_failure);
                        closeLoginPage(activity, loadingDialog);
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        ToastUtils.showToastRes(R.string.access_failure);
                        closeLoginPage(activity, loadingDialog);
                    }
                });
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Only forwards to requestUserInfo with the same arguments.
     */
    public static void loadUserInfo(Activity activity, WxAccessToken accessToken, Dialog loadingDialog) {
        requestUserInfo(activity, accessToken, loadingDialog);
    }

    public static void requestUserInfo(final Activity activity, WxAccessToken accessToken, final Dialog loadingDialog) {
        // TreeMap keeps the query parameters ordered by key, so access_token comes before openid.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", accessToken.getAccessToken());
        params.put("openid", accessToken.getOpenId());
        HttpRequest.get(USER_INFO_URL, params)
                .setSilent(true)
                .enqueue(new WechatUserInfoCallback(activity, loadingDialog, accessToken));
    }

    public static void closeLoginPage(Activity activity, Dialog loadingDialog) {
        dismissAndFinish(activity, loadingDialog);
    }

    /**
     * The dialog is dismissed only while its context is an Activity that is not finishing. The
     * activity is finished in every case. loadingDialog must not be null because getContext is
     * called on it.
     */
    public static void dismissAndFinish(Activity activity, final Dialog loadingDialog) {
        if (loadingDialog.getContext() instanceof Activity && !((Activity) loadingDialog.getContext()).isFinishing()) {
            loadingDialog.dismiss();
        }
        activity.finish();
    }

    /**
     * Keeps the activity, dialog and token for the profile response. LoginDoneCallback reads the
     * activity and dialog straight from these fields to close the page once login ends.
     */
    private static class WechatUserInfoCallback extends ResponseCallback<String> {

        private final Activity activity;
        private final Dialog loadingDialog;
        private final WxAccessToken accessToken;

        WechatUserInfoCallback(Activity activity, Dialog loadingDialog, WxAccessToken accessToken) {
            this.activity = activity;
            this.loadingDialog = loadingDialog;
            this.accessToken = accessToken;
        }

        @Override
        public void onSuccess(String s) throws Exception {
            JSONObject json = new JSONObject(s);
            // optInt returns 0 when errcode is absent, so a profile payload without that key
            // counts as success.
            if (json.optInt("errcode") == 0) {
                WxUserInfo userInfo = WxUserInfo.fromJson(json);
                LoginManager loginManager = new LoginManager(activity, new LoginDoneCallback(this));
                // The preference switch picks the login route. The platform-SDK route also passes
                // APP_ID, while the third-party route passes the nickname instead. Both tag the
                // platform as "wechat".
                if (QFPreference.get(OtherSwitch.class).isPassportUpdate()) {
                    loginManager.loginWithPlatformSdk(APP_ID, userInfo.openId, userInfo.unionId, accessToken.getAccessToken(), "wechat");
                } else {
                    loginManager.loginWithThirdParty(userInfo.openId, userInfo.unionId, accessToken.getAccessToken(), userInfo.nickname, "wechat");
                }
            } else {
                // A non-zero errcode gets the same handling as a transport failure: toast, close
                // the page, log and send a stat report.
                ToastUtils.showToastRes(R.string.access_failure);
                closeLoginPage(activity, loadingDialog);
                LoginLogger.log("");
                StatReporter.report(
                        120003, 120,
                        StatReporter.ParamBuilder.obtain().put("type", "").put("reason", "").toJsonAndRecycle());
            }
        }

        @Override
        public void onFail(Throwable throwable) {
            super.onFail(throwable);
            ToastUtils.showToastRes(R.string.access_failure);
            closeLoginPage(activity, loadingDialog);
            LoginLogger.log("");
            StatReporter.report(
                    120003, 120,
                    StatReporter.ParamBuilder.obtain().put("type", "").put("reason", "").toJsonAndRecycle());
        }
    }

    private static class LoginDoneCallback implements LoginManager.LoginCallback {
        private final WechatUserInfoCallback wechatUserInfoCallback;

        public LoginDoneCallback(WechatUserInfoCallback wechatUserInfoCallback) {
            this.wechatUserInfoCallback = wechatUserInfoCallback;
        }

        @Override
        public void onDone() {
            // Dismisses the loading dialog and finishes the activity once LoginManager reports
            // completion.
            closeLoginPage(wechatUserInfoCallback.activity, wechatUserInfoCallback.loadingDialog);
        }
    }
}
