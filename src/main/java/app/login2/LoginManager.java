/*
 * Runs the account-login flows and a few related requests. Each request builds a TreeMap of
 * parameters, sends it through HttpRequest to an SSO or config endpoint, and reports back through
 * a ResponseCallback. On a successful login the user id, token and passport are written to
 * UserPrefs and the next screen is opened. The third-party SDK path runs loginWithPlatformSdk,
 * then PassportCallback, then ssoLogin with type 1, and that leads to PassportLoginActivity. The
 * instance state is one Activity and one LoginCallback; the asynchronous handlers reach them
 * through the static getActivity and getCallback. LoginCallback.onDone marks the end of an
 * attempt.
 */
package app.login2;

import app.agent.AppKeyInfo;
import app.camera.CameraConfig;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.runtime.DeviceInfo;
import app.runtime.LegacyResultDeserializer;
import app.runtime.ResultDeserializer;
import app.stat.StatReporter;
import app.thirdparty.LoginHttpModule;
import app.util.ChannelReader;
import app.util.CookieHelper;
import app.util.LoginLogger;
import app.util.ToastUtils;
import app.util.UrlSigner;
import app.util.UserPrefs;
import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;
import login.sso.SsoRetryHandler;
import util.MainThread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.loginModule.module.bean.UserLoginBean;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportBindPhoneActivity;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivity;
import com.sohu.qianfan.key.KeyUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance serves one screen and is captured by the anonymous and inner callbacks, so its two
 * fields are read when replies arrive, not when a request is sent.
 */
public class LoginManager {

    /**
     * These are the provider values loginWithThirdParty maps to a display name for its log line
     * and stats report; any other value leaves that name empty.
     */
    public static final String PROVIDER_QQ = "qq";
    public static final String PROVIDER_WECHAT = "wechat";
    public static final String PROVIDER_SINA = "sina";

    /**
     * Both fields are public and are read later by async handlers, so replacing them while a
     * request is pending changes which Activity and callback that reply uses.
     */
    public Activity activity;
    public LoginCallback callback;

    public LoginManager(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Fires when an attempt has finished, whether it succeeded, was rejected or hit a network
     * error. In the 401 branch of ssoLogin it is held back until the user presses a dialog button.
     */
    public interface LoginCallback {
        void onDone();
    }

    /**
     * Asks for the stored user's profile, using the uid, passport and token saved by a previous
     * login. activeLogin is sent as its decimal string. Unlike the login calls, this request sets
     * retry to true.
     */
    public static void requestUserInfo(int activeLogin, ResponseCallback<JsonObject> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        map.put("uid", UserPrefs.getUserId());
        map.put("plat", "qf_app");
        map.put("pp", UserPrefs.getPassport());
        map.put("gid", LoginHttpModule.getGid());
        map.put("token", UserPrefs.getToken());
        map.put("appid", "YOUR_APP_ID");
        map.put("appvs", DeviceInfo.getInstance().getAppVersion());
        map.put("rip", BaseApplication.getIp());
        map.put("activeLogin", String.valueOf(activeLogin));
        // The signature is computed from every entry already in the map and only then added, so it
        // never covers itself. A new parameter must be put before this line to be signed.
        map.put("signature", UrlSigner.computeSignature(map));
        HttpRequest.post("https://sso.login.example/common/v2/info.android", map)
                .setErrorHandler(new SsoRetryHandler())
                .setInterceptor(ResultDeserializer.create())
                .setRetry(true)
                .enqueue(callback);
    }

    /**
     * sdkName and sdkVer are both chosen from the same CameraConfig.isSupported() check, so they
     * always come as a matching pair. An empty or null network type is sent as "wifi". No
     * interceptor is set, so the callback gets the reply as a String.
     */
    public static void requestStreamConfig(Context context, ResponseCallback<String> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("model", Build.MODEL);
        map.put("sdkName", CameraConfig.isSupported() ? "ksy" : "qf");
        map.put("sdkVer", CameraConfig.isSupported() ? "5.0.2.2" : "1.0.0");  // 版本号
        String net = NetStatusUtil.getNetworkType(context);
        map.put("net", TextUtils.isEmpty(net) ? "wifi" : net);
        HttpRequest.post("https://mbl.stream.example/streamconfig/v1/config.android", map).enqueue(callback);
    }

    /**
     * sso登录接口
     *
     * @param pp       passport
     * @param apptoken token
     * @param type     1- 第三方接口
     *                 2- 短信接口
     *                 3- 一键登录
     */
    public void ssoLogin(final String pp, String apptoken, int type) {
        // type 1 comes from PassportCallback, and the doc comment gives 2 for SMS and 3 for
        // one-tap login. Any other value, 0 for example, falls to the plain login_v2 endpoint.
        String url;
        switch (type) {
            case 1:
                url = "https://sso.login.example/app/third_login_v2.do";
                break;
            case 2:
                url = "https://sso.login.example/app/sms_login_v2.do";
                break;
            case 3:
                url = "https://sso.login.example/app/quick_login.do";
                break;
            default:
                url = "https://sso.login.example/app/login_v2.do";
                break;
        }
        // These parameters are not signed, unlike requestUserInfo. The channel is read from the
        // instance's Activity, so activity must be non-null here.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("pp", pp);
        param.put("gid", LoginHttpModule.getGid());
        param.put("token", apptoken);
        param.put("appvs", DeviceInfo.getInstance().getAppVersion());
        param.put("appid", "YOUR_APP_ID");
        param.put("rip", BaseApplication.getIp());
        param.put("ua", AppKeyInfo.getUserAgent());
        param.put("channel", ChannelReader.getChannelName(activity));
        LoginLogger.log(String.format("#请求sso登录:%s,参数%s", url, param.toString()));
        // Retry is off for this call, and it uses the legacy deserializer plus an SSL setup built
        // for the SSO host. The reply is handled in onResponse, not onSuccess, so every result
        // code is inspected here.
        HttpRequest.post(url, param).setErrorHandler(new SsoRetryHandler())
                .setInterceptor(LegacyResultDeserializer.create())
                .setSslConfig(UrlSigner.buildLockRequest("sso.login.example"), UrlSigner.getTrustManagers())
                .setRetry(false)
                .enqueue(new ResponseCallback<UserLoginBean>() {
                    @Override
                    public void onResponse(@NonNull Response<UserLoginBean> rs) throws Exception {
                        super.onResponse(rs);
                        LoginLogger.log(String.format("#请求sso登录结果rs=%s", rs.getMessage()));
                        try {
                            // The fields are parsed from the message text, not from the typed
                            // body. Missing keys fall back to empty strings, and isNewUser falls
                            // back to "0".
                            JSONObject obj = new JSONObject(rs.getMessage());
                            String userId = obj.optString("userid", "");
                            String appToken = obj.optString("apptoken", "");
                            String passport = obj.optString("passport", "");
                            String isNewUser = obj.optString("isNewUser", "0");
                            // Code 1 is success. Credentials and cookies are stored before the
                            // next Activity opens, so that screen can read them from UserPrefs.
                            if (rs.getCode() == 1) {
                                UserPrefs.saveLogin(userId);
                                UserPrefs.saveToken(appToken);
                                UserPrefs.savePassport(passport);
                                CookieHelper.saveCookiesFromResponse(rs.getHeaders(), appToken);
                                PassportLoginActivity.openLogin(getActivity(LoginManager.this), userId, isNewUser);
                            } else if (rs.getCode() == 401) {
                                final ConfirmDialog dialog = new ConfirmDialog(getActivity(LoginManager.this), rs.getBody()
                                        , R.string.close, R.string.cancel_lation);
                                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onCancel() {
                                        dialog.dismiss();
                                        if (getCallback(LoginManager.this) != null) {
                                            getCallback(LoginManager.this).onDone();
                                        }
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // The confirm button sends the uid and token from the
                                        // rejected login to the cancellation endpoint. Only an
                                        // HTTP-style 200 reply stores the credentials and opens
                                        // the next screen, and that path passes isNewUser as "0".
                                        TreeMap<String, String> param = new TreeMap<>();
                                        param.put("uid", userId);
                                        param.put("token", appToken);
                                        HttpRequest.post("https://sso.login.example/cancellation/cancel.android", param)
                                                .enqueue(new ResponseCallback<String>() {
                                                    @Override
                                                    public void onResponse(@NonNull Response<String> rs) throws Exception {
                                                        super.onResponse(rs);
                                                        if (rs.getCode() == 200) {
                                                            UserPrefs.saveLogin(userId);
                                                            UserPrefs.saveToken(appToken);
                                                            UserPrefs.savePassport(passport);
                                                            CookieHelper.saveCookiesFromResponse(rs.getHeaders(), appToken);
                                                            PassportLoginActivity.openLogin(getActivity(LoginManager.this), userId, "0");
                                                        } else {
                                                            ToastUtils.showToastDefault(rs.getBody());
                                                        }
                                                    }
                                                });
                                        // The dialog is dismissed and onDone fires right after the
                                        // cancellation request is queued, before its reply
                                        // arrives. The follow-up navigation can therefore happen
                                        // after the caller has already been told the attempt
                                        // finished.
                                        dialog.dismiss();
                                        if (getCallback(LoginManager.this) != null) {
                                            getCallback(LoginManager.this).onDone();
                                        }
                                    }
                                });
                                // With cancelling off, the back key can't close the dialog, so the
                                // only ways out are the two buttons, and each of them calls
                                // onDone.
                                dialog.setCancelable(false);
                                dialog.show();
                                return;
                            } else {
                                // Any other code shows the server body as a toast and ends the
                                // attempt the same way as a success.
                                ToastUtils.showToastDefault(rs.getBody());
                            }
                            // This runs for code 1 and for the fallback branch only, because the
                            // 401 branch has already returned.
                            if (getCallback(LoginManager.this) != null) {
                                getCallback(LoginManager.this).onDone();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 通过第三方平台账号登录passport
     *
     * @param openKey     openkey
     * @param openId      平台返回的数据
     * @param userId      平台返回的数据
     * @param accessToken accesstoken
     * @param platform    第三方平台
     */
    public void loginWithPlatformSdk(final String openKey, final String openId, final String userId, String accessToken, String platform) {
        TreeMap<String, String> logMap = new TreeMap<>();
        logMap.put("openkey", openKey);
        logMap.put("openid", openId);
        logMap.put("userid", userId);
        logMap.put("platform", platform);
        logMap.put("accesstoken", accessToken);
        // The login is handed to the shared SDK singleton with six trailing empty strings.
        // PassportCallback keeps the five inputs so the bind-phone screen can reuse them without
        // asking again.
        app.login.LoginManager.getInstance().getSdk().loginByThirdPlatform(activity, openKey, openId, userId, platform, accessToken,
                "", "", "", "", "", "", new PassportCallback(this, openKey, openId, userId, accessToken, platform));
    }

    /**
     * This is an inner class, so calling ssoLogin reaches the outer LoginManager. It also keeps an
     * explicit loginManager reference, which the nested runnables use.
     */
    private class PassportCallback implements HttpCallBack<PassportLoginData> {

        PassportCallback(LoginManager loginManager, String openKey, String openId, String userId, String accessToken, String platform) {
            this.loginManager = loginManager;
            this.openKey = openKey;
            this.openId = openId;
            this.userId = userId;
            this.accessToken = accessToken;
            this.platform = platform;
        }

        @Override
        public void onSuccess(final PassportLoginData loginData) {
            // On success the SDK's passport and appSessionToken become the pp and token of an SSO
            // third-party login. onDone then comes from ssoLogin, not from here.
            if (loginData.isSuccessful()) {
                String pp = loginData.getData().passport;  // passport
                String session = loginData.getData().appSessionToken;
                ssoLogin(pp, session, 1);
            } else {
                // Status 40323 opens the phone-binding screen. Any other failure shows the SDK's
                // suggestion text for that status. Both branches then raise onDone.
                if (loginData.getStatus() == 40323) {
                    // 跳转绑定手机界面
                    MainThread.runAndWait(new BindPhoneRunnable(this));
                } else {
                    String erroMsg = app.login.LoginManager.getInstance().getSdk().getSuggestTextByStatus(getActivity(loginManager), loginData.getStatus());
                    ToastUtils.showToastDefault(erroMsg);
                }
                MainThread.runAndWait(new ErrorCallbackRunnable(this));
            }
        }

        @Override
        public void onFailure(Exception e) {
            // A transport failure shows the generic connection-error string and then ends the
            // attempt through ConnectErrorRunnable.
            ToastUtils.showToastRes(R.string.connect_error_tip);
            MainThread.runAndWait(new ConnectErrorRunnable(this));
        }

        private final LoginManager loginManager;
        private final String openKey;
        private final String openId;
        private final String userId;
        private final String accessToken;
        private final String platform;

        /**
         * It passes all five captured login inputs, plus the constant 1, to the bind-phone screen
         * so that flow can finish the same third-party login.
         */
        private class BindPhoneRunnable implements Runnable {

            private PassportCallback passportCallback;

            BindPhoneRunnable(PassportCallback passportCallback) {
                this.passportCallback = passportCallback;
            }

            @Override
            public void run() {
                Activity activity = getActivity(passportCallback.loginManager);
                PassportBindPhoneActivity.startWithThirdParty(activity,
                        passportCallback.openKey, passportCallback.openId, passportCallback.userId,
                        passportCallback.accessToken, passportCallback.platform, 1);
            }
        }

        /**
         * Its run is identical to ConnectErrorRunnable. Both null-check the callback before
         * calling onDone.
         */
        private class ErrorCallbackRunnable implements Runnable {

            private PassportCallback passportCallback;

            ErrorCallbackRunnable(PassportCallback passportCallback) {
                this.passportCallback = passportCallback;
            }

            @Override
            public void run() {
                if (getCallback(passportCallback.loginManager) != null) {
                    getCallback(passportCallback.loginManager).onDone();
                }
            }
        }

        /**
         * This is used only from onFailure. It is a separate class but has the same effect as
         * ErrorCallbackRunnable.
         */
        private class ConnectErrorRunnable implements Runnable {

            private PassportCallback passportCallback;

            ConnectErrorRunnable(PassportCallback passportCallback) {
                this.passportCallback = passportCallback;
            }

            @Override
            public void run() {
                if (getCallback(passportCallback.loginManager) != null) {
                    getCallback(passportCallback.loginManager).onDone();
                }
            }
        }
    }

    /**
     * 以toast提示用户
     */
    public final void showError(String msg) {
        // This is the instance path used by showErrorTip and by the network-failure handler in
        // loginWithThirdParty.
        ToastUtils.showToastDefault(msg);
    }

    /**
     * 手机号登录发送语音验证码
     *
     * @param phone   手机号
     * @param captcha 图形验证码
     */
    public static void sendVoiceCode(String phone, String captcha, ResponseCallback callback) {
        // The device id comes from UrlSigner.buildDeviceId, not LoginHttpModule.getGid.
        // pictureCaptcha is sent only when the captcha is non-empty, so null and "" both leave it
        // out. The request is silent and is passed to the caller's untyped callback.
        TreeMap<String, String> param = new TreeMap<>();
        param.put("mobile", phone);
        param.put("gid", UrlSigner.buildDeviceId());
        if (!TextUtils.isEmpty(captcha)) {
            param.put("pictureCaptcha", captcha);
        }
        HttpRequest.get("https://sso.login.example/phone/app/send_voice.do", param)
                .setSilent(true)
                .setErrorHandler(new SsoRetryHandler())
                .enqueue(callback);
    }

    /**
     * 第三方登录
     *
     * @param openId  openId
     * @param unionId unionId
     * @param accessToken  accessToken
     * @param nickname    nickname
     * @param provider    qq   wechat  sina
     */
    public void loginWithThirdParty(String openId, String unionId, String accessToken, String nickname, final String provider) {
        // Null nickname and unionId become empty strings so both keys are always present and
        // covered by the signature. provider must be non-null, because a switch on a null String
        // throws NullPointerException below.
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("gid", UrlSigner.buildDeviceId());
        paramMap.put("openid", openId);
        paramMap.put("accesstoken", accessToken);
        paramMap.put("provider", provider);
        if (nickname == null) {
            paramMap.put("nick", "");
        } else {
            paramMap.put("nick", nickname);
        }
        if (unionId == null) {
            paramMap.put("unionid", "");
        } else {
            paramMap.put("unionid", unionId);
        }
        // It is signed over all six entries in key order: accesstoken, gid, nick, openid,
        // provider, unionid. Only then is the signature added.
        String signature = signParams(paramMap);
        paramMap.put("signature", signature);
        // 英文第三方名称换成中文
        String source = "";
        // The provider maps to the display name used in the log line and the stats report. An
        // unlisted provider keeps source as "" but the request is still sent.
        switch (provider) {
            case PROVIDER_QQ:
                source = "qq";
                break;
            case PROVIDER_WECHAT:
                source = "微信";
                break;
            case PROVIDER_SINA:
                source = "微博";
                break;
        }
        LoginLogger.log("#进行" + source + "登录，请求参数ps=" + paramMap);
        final String finalSource = source;
        HttpRequest.get("https://sso.login.example/applogin/newlogin.do", paramMap)
                .setErrorHandler(new SsoRetryHandler())
                .setInterceptor(LegacyResultDeserializer.create())
                .setInterceptor(QFHttp.getInstance())
                .setRetry(false)
                .enqueue(new ResponseCallback<UserLoginBean>() {

                    @Override
                    public void onSuccess(@NonNull UserLoginBean data) throws Exception {
                        super.onSuccess(data);
                        UserPrefs.saveLogin(data.userid);
                        UserPrefs.saveToken(data.apptoken);
                        UserPrefs.savePassport(data.passport);
                        LoginActivity.loginWithUserCenter(getActivity(LoginManager.this), data.userid, String.valueOf(data.isNewUser));
                    }

                    @Override
                    public void onResponse(@NonNull Response<UserLoginBean> rs) throws Exception {
                        super.onResponse(rs);
                        // Cookies are saved from the headers for every reply that reaches
                        // onResponse with parsed data. This uses the apptoken of that data.
                        if (rs.getData() != null) {
                            CookieHelper.saveCookiesFromResponse(rs.getHeaders(), rs.getData().apptoken);
                        }
                        // The stats event is reported for every reply that reaches onResponse,
                        // with the provider's display name and the server message as the reason.
                        StatReporter.report(120003, 120, StatReporter.ParamBuilder.obtain()
                                .put("type", finalSource)
                                .put("reason", rs.getMessage())
                                .toJsonAndRecycle());
                        LoginLogger.log("#进行" + finalSource + "登录，请求结果rs=" + rs.getMessage());
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        super.onError(code, msg);
                        ToastUtils.showToastDefault(msg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        showError(getActivity(LoginManager.this).getString(R.string.connect_error_tip));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (getCallback(LoginManager.this) != null) {
                            getCallback(LoginManager.this).onDone();
                        }
                    }
                });
    }

    /**
     * TreeMap order makes the joined query stable: the same entries give the same input to
     * KeyUtil.getRegisterKey in whatever order they were put. Callers add the result under
     * "signature" after signing.
     */
    public static String signParams(TreeMap<String, String> paramMap) {
        String query = UrlSigner.joinParams(paramMap);
        return KeyUtil.getRegisterKey(query);
    }

    /**
     * The dialog is shown before its content is set. A ProgressBar becomes the whole content view
     * only if a window exists. Back can cancel it but a touch outside can't, and the caller must
     * dismiss it.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new BaseDialog(context, R.style.QFBaseDialog);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        ProgressBar pb = new ProgressBar(context);
        if (window != null) {
            window.setContentView(pb);
        }
        return dialog;
    }

    /**
     * This sends the login-success action with uid and isNew as String extras. It goes through the
     * instance's Activity, so that must be non-null.
     */
    public final void sendLoginSuccessBroadcast(String uid, String isNewInt) {
        Intent intent = new Intent("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        intent.putExtra("uid", uid);
        intent.putExtra("isNew", isNewInt);
        Log.v("boradcast", "test--1");
        activity.sendBroadcast(intent);
    }

    /**
     * The static accessors let the inner and anonymous callbacks read the instance state. A null
     * loginManager throws NullPointerException here.
     */
    public static Activity getActivity(LoginManager loginManager) {
        return loginManager.activity;
    }

    public static LoginCallback getCallback(LoginManager loginManager) {
        return loginManager.callback;
    }

    /**
     * This forwards to the instance's showError, so the message becomes a default toast.
     */
    public static void showErrorTip(LoginManager loginManager, String msg) {
        loginManager.showError(msg);
    }
}
