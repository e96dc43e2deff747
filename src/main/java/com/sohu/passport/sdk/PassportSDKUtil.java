/*
 * Wraps account operations in one shared instance. Most operations come as a pair: a blocking
 * *Sync method that builds one signed POST request, sends it through the current HttpClientApi and
 * parses the reply, and an asynchronous twin that runs the blocking call through threadHelper and
 * reports the outcome to a callback. Several logins first fetch a signature with getJsSig, trade
 * it for a code through SettingsProvider, and pass that code into the blocking login. The instance
 * holds shared state: the AppMsgBean that signs every request, the gid and operator key caches
 * mirrored in SettingsStore, and an HTTP client that setSSLPinning or setHttpClient can swap.
 * Registration should come first, because it fills the app id, key and version that common
 * parameters and signing read, and it starts the key and gid loads.
 */
package com.sohu.passport.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.sohu.passport.common.H5Api;
import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.common.QuickCallBack;
import com.sohu.passport.core.WebViewActivity;
import com.sohu.passport.core.beans.AppMsgBean;
import com.sohu.passport.core.beans.BindMobileData;
import com.sohu.passport.core.beans.ChangeMobileData;
import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.core.beans.ForgetPwdData;
import com.sohu.passport.core.beans.GetAllKeyData;
import com.sohu.passport.core.beans.GetGidData;
import com.sohu.passport.core.beans.GetH5CookiesData;
import com.sohu.passport.core.beans.GetImageVCodeData;
import com.sohu.passport.core.beans.GetTokenData;
import com.sohu.passport.core.beans.JsSigData;
import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.core.beans.PassportLogoutData;
import com.sohu.passport.core.beans.PhoneCodesData;
import com.sohu.passport.core.beans.SecurityInfoData;
import com.sohu.passport.core.beans.UserinfoData;
import com.sohu.passport.exception.GidException;
import com.sohu.passport.exception.JsSigException;
import com.sohu.passport.exception.ResultDetailException;
import com.sohu.passport.utils.thread.ThreadHelper;
import com.sohu.passportv4.security.response.StatusCode;

import com.sohu.passport.utils.PasswordEncoder;

import com.sohu.qianfan.R;

import com.sohu.passport.network.CacheManager;
import com.sohu.passport.network.RequestBuilder;

import com.sohu.passport.common.AppResources;

import com.sohu.passport.utils.LogUtil;

import com.sohu.passport.settings.Settings2;
import com.sohu.passport.settings.SettingsProvider;

import com.sohu.passport.settings.SettingsStore;

import com.sohu.passport.network.HttpClientApi;

import passport.request.ChangeMobileRequest1;
import passport.request.ChangeMobileRequest2;
import passport.request.BindMobileRequest1;
import passport.request.BindMobileRequest2;
import passport.request.DefaultRequest1;
import passport.request.DefaultRequest2;
import passport.request.DefaultRequest3;
import passport.request.DefaultRequest4;
import passport.request.DefaultRequest5;
import passport.request.DefaultRequest6;
import passport.request.DefaultRequest7;
import passport.request.DefaultRequest8;
import passport.request.DefaultRequest9;
import passport.request.DefaultRequest10;
import passport.request.DefaultRequest11;
import passport.request.DefaultRequest12;
import passport.request.DefaultRequest13;
import passport.request.ForgetPwdRequest;
import passport.request.GetAllKeyRequest;
import passport.request.GetGidRequest;
import passport.request.GetH5CookiesRequest;
import passport.request.GetImageVCodeRequest;
import passport.request.GetTokenRequest;
import passport.request.JsSigRequest;
import passport.request.PassportLoginRequest1;
import passport.request.PassportLoginRequest2;
import passport.request.PassportLoginRequest3;
import passport.request.PassportLoginRequest4;
import passport.request.PassportLoginRequest5;
import passport.request.PassportLoginRequest6;
import passport.request.PassportLoginRequest7;
import passport.request.PassportLoginRequest8;
import passport.request.PassportLoginRequest9;
import passport.request.PassportLogoutRequest;
import passport.request.PassportLogoutRequest2;
import passport.request.PhoneCodesRequest;
import passport.request.SecurityInfoRequest;
import passport.request.UserinfoRequest;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 能力包装类，包括账密登录、三方登录、手机号登录等主要业务功能
 */
public class PassportSDKUtil {
    /**
     * Sent as the version parameter of every log upload and returned unchanged by getSdkVersion.
     */
    public static final String SDK_VERSION = "2.1.29";
    public static final PrivateInfo PRIVATE_INFO = new PrivateInfo("_", "_", "_");
    private static final String TAG = PassportSDKUtil.class.getSimpleName();
    /**
     * Created eagerly, and the constructor is private. Every public entry point works on this one
     * object, so the caches, flags and httpClient below are shared by the whole process.
     */
    private static final PassportSDKUtil ourInstance = new PassportSDKUtil();
    /**
     * Static environment switch. getH5Url and checkEnvironmentState read it, and only
     * setOnlineEnvironment assigns it. It starts as ONLINE in every new process, whatever
     * environment was stored before, which is why checkEnvironmentState compares it with the
     * stored type.
     */
    public static AppResources apiSet = AppResources.ONLINE;
    public static String phoneNum = "";
    /**
     * Lifetime of operator keys kept in SettingsStore: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     * getKeyFromLocalFile discards stored keys older than this. The L suffix makes the product a
     * long.
     */
    private static final long SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Called from getGid and getGidQuick when a non-empty gid is first placed in the memory cache.
     * setGidListener replaces it, and null turns notification off.
     */
    private OnGidLoadedListener gidListener;
    /**
     * App id, key and version set at registration. Every request builds its common parameters from
     * this object and signs with getCheckedAppMsg(). clearCache blanks all three values again.
     */
    private AppMsgBean appMsg = new AppMsgBean();
    /**
     * Memory copy of the gid, null until the first load. An empty or null value counts as not
     * loaded, so getGid goes back to storage and the network on its next call.
     */
    private String VALUE_CACHE_GID;
    /**
     * Channel id and operator keys cached in memory. An empty string means not loaded, and the
     * getters test for exactly that before loading. getKeyFromLocalFile and getAllKeySync fill
     * these fields. clearCache empties only the CMCC and TELECOM ones.
     */
    private String VALUE_CACHE_CHANNELID = "";
    private String VALUE_CACHE_CMCC_APPID = "";
    private String VALUE_CACHE_CMCC_APPKEY = "";
    private String VALUE_CACHE_TELECOM_APPID = "";
    private String VALUE_CACHE_TELECOM_APPKEY = "";
    private String VALUE_CACHE_UNICOM_PUBLIC_KEY = "";
    private String VALUE_CACHE_UNICOM_PRIVATE_KEY = "";
    /**
     * Transport for every request in this class. It starts as a CacheManager with no custom socket
     * factory. setSSLPinning and setHttpClient both replace it, so whichever of them ran last
     * decides how requests are sent.
     */
    private HttpClientApi httpClient = new CacheManager(null);
    /**
     * Runs all asynchronous work. doInNewBackGround starts the outer tasks, and doInBackGround
     * queues work from inside callbacks.
     */
    private ThreadHelper threadHelper = ThreadHelper.getInstance();
    /**
     * Lets only the first registration call do work. setOnlineEnvironment resets it to false, so
     * registering again after an environment switch runs fully.
     */
    private boolean isRegister = false;
    /**
     * Style values for the H5 page. These are the defaults; settingH5PageStyle replaces all six
     * together and the getH5page* getters read them back.
     */
    private int h5pageCloseIconId = R.drawable.pp_sdk_webview_vector_ic_close;
    private int h5pageTitleSize = 56;
    private int h5pageTitleTextSize = 20;
    private int h5pageBackground = Color.GRAY;
    private int h5pageTitleBackground = Color.WHITE;
    private int h5pageTitleTextColor = Color.DKGRAY;

    /**
     * Private, so ourInstance stays the only instance and all state above is shared.
     */
    private PassportSDKUtil() {
    }

    public static PassportSDKUtil getInstance() {
        return ourInstance;
    }

    /**
     * Asks the operator-specific QuickLoginActivity from QuickLoginFactory whether quick login is
     * possible. If the factory returns null, onFailure runs at once on the calling thread with
     * NOT_SUPPORT_OP. Otherwise init and canQuickLogin run one after the other inside a single
     * threadHelper task, and the result reaches callBack from there.
     */
    public void canIUseQuickLogin(Context context, QuickCallBack<CanUseQuickData> callBack) {
        QuickLoginActivity quickLoginActivity = QuickLoginFactory.create(context);
        if (quickLoginActivity != null) {
            // init and the check share one task, so init has finished before canQuickLogin starts.
            threadHelper.doInBackGround(() -> {
                quickLoginActivity.init(context);
                quickLoginActivity.canQuickLogin(context, callBack);
            });
        } else {
            callBack.onFailure(new ResultDetailException(ResultDetailException.NOT_SUPPORT_OP, "Not support Operator!"));
        }
    }

    /**
     * Same check as canIUseQuickLogin, but nothing is handed to threadHelper: initSync and
     * canQuickLoginSync run on the calling thread. Do not call it from a thread that must not
     * block.
     */
    public void canIUseQuickLoginSync(Context context, QuickCallBack<CanUseQuickData> callBack) {
        QuickLoginActivity quickLoginActivity = QuickLoginFactory.create(context);
        if (quickLoginActivity != null) {
            quickLoginActivity.initSync(context);
            quickLoginActivity.canQuickLoginSync(context, callBack);
        } else {
            callBack.onFailure(new ResultDetailException(ResultDetailException.NOT_SUPPORT_OP, "Not support Operator!"));
        }
    }

    /**
     * Pattern shared by the blocking requests. RequestBuilder.build supplies common parameters
     * from appMsg, and the third argument is the JS signature (null here). Named fields are added,
     * and prepare() runs before the URL, headers and parameters are read. The parameter map is
     * signed with the checked AppMsgBean, posted synchronously through httpClient, and the reply
     * text is parsed into the typed result. Any failure propagates to the caller as an exception.
     * mtype is sent as decimal text, e.g. 2 becomes "2".
     */
    public ChangeMobileData changeMobileSync(Context context, String passport, String appSessionToken, String mcode, String mobile, int mtype, String oldmobile) throws Exception {
        ChangeMobileRequest1 request = new ChangeMobileRequest1()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("mcode", mcode)
                .addParam("mobile", mobile)
                .addParam("mtype", String.valueOf(mtype))
                .addParam("oldmobile", oldmobile);
        // prepare() comes after the last addParam and before any getter below, the same order
        // every request here uses.
        request.prepare();
        // Settings2.sign receives the complete parameter map, and its result is what gets posted.
        // A parameter added after this point would be neither signed nor sent.
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Uses DefaultRequest2 with passport, session token and new password. newpwd goes out as
     * given; only the login and verify calls pass a password through PasswordEncoder.
     */
    public DefaultData changePassPortPwdResetSync(Context context, String passport, String appSessionToken, String newpwd) throws Exception {
        DefaultRequest2 request = new DefaultRequest2()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("newpwd", newpwd);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Password change tied to mobile, phonecode and mcode instead of a session token. newpwd is
     * sent as given, with no encoding.
     */
    public DefaultData changePassPortPwdSecsetSync(Context context, String mcode, String mobile, String newpwd, String passport, String phonecode) throws Exception {
        DefaultRequest11 request = new DefaultRequest11()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("mcode", mcode)
                .addParam("mobile", mobile)
                .addParam("newpwd", newpwd)
                .addParam("passport", passport)
                .addParam("phonecode", phonecode);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Uses DefaultRequest9 with the same three fields as changePassPortPwdResetSync. The endpoint
     * differs, and newpwd is again sent unencoded.
     */
    public DefaultData changePassPortPwdSync(Context context, String passport, String appSessionToken, String newpwd) throws Exception {
        DefaultRequest9 request = new DefaultRequest9()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("newpwd", newpwd);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Posts the captcha text with its ctoken and no session fields. Failure comes back either as
     * an exception or in the parsed DefaultData.
     */
    public DefaultData checkImgVCodeSync(Context context, String captcha, String ctoken) throws Exception {
        DefaultRequest7 request = new DefaultRequest7()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("captcha", captcha)
                .addParam("ctoken", ctoken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Returns GetTokenData rather than DefaultData. type is passed through unchanged for the
     * server to interpret.
     */
    public GetTokenData doBindByBiometricsSync(Context context, String passport, String appSessionToken, String type) throws Exception {
        GetTokenRequest request = new GetTokenRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("type", type);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Runs doBindMobileQuickSync in a new threadHelper task and routes the result or any exception
     * to callBack. A null callBack silently drops the outcome, but the request is still sent.
     */
    public void doBindMobileQuick(Context context, String passport, String appSessionToken, String mobile, String q_token, String q_openid, final @Operator String tktype, HttpCallBack<BindMobileData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                BindMobileData bindMobileData = doBindMobileQuickSync(context, passport, appSessionToken, mobile, q_token, q_openid, tktype);
                if (callBack != null) {
                    callBack.onSuccess(bindMobileData);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Binds a mobile using q_token and q_openid from an operator quick-login result. tktype should
     * be one of the Operator codes, which is the value QuickLoginData.operator supplies in the
     * four-argument doBindMobileQuick.
     */
    public BindMobileData doBindMobileQuickSync(Context context, String passport, String appSessionToken, String mobile, String q_token, String q_openid, final @Operator String tktype) throws Exception {
        BindMobileRequest2 request = new BindMobileRequest2()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("mobile", mobile)
                .addParam("q_token", q_token)
                .addParam("q_openid", q_openid)
                .addParam("tktype", tktype);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Binds a mobile to the logged-in passport using phonecode and mcode. The result is
     * BindMobileData, the same type the quick variant returns.
     */
    public BindMobileData doBindMobileSync(Context context, String passport, String appSessionToken, String mcode, String mobile, String phonecode) throws Exception {
        BindMobileRequest1 request = new BindMobileRequest1()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("mcode", mcode)
                .addParam("mobile", mobile)
                .addParam("phonecode", phonecode);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Links a third-party account to the logged-in passport. platform takes one of the Platform
     * names. All eleven caller values follow the common parameters unchanged, in the order listed.
     */
    public DefaultData doOpenBindSync(Context context, String passport, String appSessionToken, String openkey, String openid, String userid, final @Platform String platform, String accesstoken, String mcode, String refreshtoken, String expirein, String reqrefer) throws Exception {
        DefaultRequest3 request = new DefaultRequest3()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("openkey", openkey)
                .addParam("openid", openid)
                .addParam("userid", userid)
                .addParam("platform", platform)
                .addParam("accesstoken", accesstoken)
                .addParam("mcode", mcode)
                .addParam("refreshtoken", refreshtoken)
                .addParam("expirein", expirein)
                .addParam("reqrefer", reqrefer);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Removes the link for the given platform. It needs passport, session token and mcode;
     * reqrefer is forwarded as given.
     */
    public DefaultData doOpenUnbindSync(Context context, String passport, String appSessionToken, final @Platform String platform, String mcode, String reqrefer) throws Exception {
        DefaultRequest4 request = new DefaultRequest4()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("platform", platform)
                .addParam("mcode", mcode)
                .addParam("reqrefer", reqrefer);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Posts passport, biz, captcha and ctoken through DefaultRequest8. biz here is a plain String,
     * not restricted to the Biz names.
     */
    public DefaultData findPwdSync(Context context, String passport, String biz, String captcha, String ctoken) throws Exception {
        DefaultRequest8 request = new DefaultRequest8()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("biz", biz)
                .addParam("captcha", captcha)
                .addParam("ctoken", ctoken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Needs only passport and session token. It returns ChangeMobileData, like changeMobileSync,
     * but sends no mobile or code.
     */
    public ChangeMobileData forceChangeMobileSync(Context context, String passport, String appSessionToken) throws Exception {
        ChangeMobileRequest2 request = new ChangeMobileRequest2()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Identifies the user by account rather than passport and returns ForgetPwdData, not
     * DefaultData.
     */
    public ForgetPwdData forgetPwdSync(Context context, String account, String captcha, String ctoken) throws Exception {
        ForgetPwdRequest request = new ForgetPwdRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("account", account)
                .addParam("captcha", captcha)
                .addParam("ctoken", ctoken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * 获得中国移动的 App Key
     *
     * @return 中国移动的 App Key
     */
    public synchronized String getCMCCAppKey(Context context) {
        // Asynchronous load. loadAllKey schedules getAllKeySync on a new thread, and that method
        // needs this object's lock, which is held until this method returns. The value returned is
        // therefore what is cached now, empty on first use; later calls see the loaded key.
        if (TextUtils.isEmpty(VALUE_CACHE_CMCC_APPKEY)) {
            loadAllKey(context);
        }
        return VALUE_CACHE_CMCC_APPKEY;
    }

    public synchronized String getCMCCAppKeySync(Context context) {
        // Blocking form. loadAllKeySync reads storage and, if needed, the network before
        // returning. Loading only happens when a CMCC or TELECOM app id is empty, so an empty key
        // next to filled ids stays empty.
        if (TextUtils.isEmpty(VALUE_CACHE_CMCC_APPKEY)) {
            loadAllKeySync(context);
        }
        return VALUE_CACHE_CMCC_APPKEY;
    }

    /**
     * 获得中国移动的 App Id
     *
     * @return 中国移动的 App Id
     */
    public synchronized String getCMCCAppid(Context context) {
        // Same timing as getCMCCAppKey. The first call usually returns an empty id, because the
        // background load cannot take the lock until this call returns.
        if (TextUtils.isEmpty(VALUE_CACHE_CMCC_APPID)) {
            loadAllKey(context);
        }
        return VALUE_CACHE_CMCC_APPID;
    }

    public synchronized String getCMCCAppidSync(Context context) {
        // Blocking form of getCMCCAppid. The load happens before the return, on the calling
        // thread.
        if (TextUtils.isEmpty(VALUE_CACHE_CMCC_APPID)) {
            loadAllKeySync(context);
        }
        return VALUE_CACHE_CMCC_APPID;
    }

    /**
     * 获得gid：先取内存缓存，再取本地缓存，都没有时通过网络请求获取并写入本地缓存。
     * 获取成功后回调 {@link #setGidListener(OnGidLoadedListener)} 设置的监听。
     *
     * @param context 必填
     * @return gid
     * @throws GidException 网络请求失败时
     */
    public synchronized String getGid(Context context) throws GidException {
        // The method is synchronized, so concurrent first calls produce a single network request;
        // callers that waited on the lock find the memory cache filled.
        if (TextUtils.isEmpty(VALUE_CACHE_GID)) {
            String gid = SettingsStore.of(context).getGid();
            if (TextUtils.isEmpty(gid)) {
                try {
                    // Inside the try, so anything getCheckedAppMsg throws is wrapped into
                    // GidException together with network and parse errors.
                    AppMsgBean centerMsg = getCheckedAppMsg();
                    gid = getGidSync(context, centerMsg);
                } catch (Exception e) {
                    // Only the message is carried over; the original exception is not attached as
                    // a cause.
                    throw new GidException(e.getMessage());
                }

                // Empty results are not persisted, so storage never receives a blank gid and a
                // later call will ask the network again.
                if (!TextUtils.isEmpty(gid)) {
                    SettingsStore.of(context).setGid(gid);
                }
            }
            // Assigned even when empty or null. The isEmpty check above keeps treating such a
            // value as absent, so the next call retries the whole chain.
            VALUE_CACHE_GID = gid;
            // The listener hears only about real values, once for each load into the empty cache.
            if (gidListener != null && !TextUtils.isEmpty(gid)) {
                gidListener.onGidLoaded(VALUE_CACHE_GID);
            }
        }
        return VALUE_CACHE_GID;
    }

    /**
     * 快速获取本地缓存的gid，不发起网络请求
     */
    public synchronized String getGidQuick(Context context) {
        // Never touches the network. With nothing stored, it caches and returns the stored empty
        // or null value, and a later getGid can still fetch one.
        if (TextUtils.isEmpty(VALUE_CACHE_GID)) {
            String gid = SettingsStore.of(context).getGid();
            VALUE_CACHE_GID = gid;
            if (gidListener != null && !TextUtils.isEmpty(gid)) {
                gidListener.onGidLoaded(VALUE_CACHE_GID);
            }
        }
        return VALUE_CACHE_GID;
    }

    /**
     * Fetches data for web pages that need the session. It sends passport and session token and
     * returns GetH5CookiesData.
     */
    public GetH5CookiesData getH5CookiesSync(Context context, String passport, String appSessionToken) throws Exception {
        GetH5CookiesRequest request = new GetH5CookiesRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Chooses the host from the static apiSet, comparing against ONLINE only, and appends the path
     * of the matching H5Api entry. Each of the six H5URL constants has a case, so the trailing
     * null is reached only if the enum gains a constant with no case here.
     */
    public String getH5Url(H5URL h5URL) {
        String domain;
        // Any value other than ONLINE, including TEST, selects the test host.
        if (apiSet == AppResources.ONLINE) {
            domain = "https://m.account.example";
        } else
            domain = "https://test.account.example";
        switch (h5URL) {
            case H5_CENTER: {
                return domain + H5Api.appCenter.path;
            }
            case H5_PHONE: {
                return domain + H5Api.appQuickBindPhone.path;
            }
            case H5_FORGET: {
                return domain + H5Api.appForgetPassword.path;
            }
            case H5_CHANGE_LOGIN_PHONE:
                return domain + H5Api.appChangeLoginPhone.path;
            case H5_CHANGE_SECURITY_PHONE:
                return domain + H5Api.appChangeSecurityPhone.path;
            case H5_MODIFY_PASSWORD:
                return domain + H5Api.appModifyPassword.path;
        }
        return null;
    }

    public GetImageVCodeData getImageVCodeSync(Context context, String ctoken) throws Exception {
        GetImageVCodeRequest request = new GetImageVCodeRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("ctoken", ctoken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Blocks on the calling thread for getJsSig, but the key arrives through SettingsProvider's
     * callback, so callBack runs from inside requestJsCode. Failures while fetching the signature
     * or starting requestJsCode are printed and reported as JsSigException.
     */
    public void getJsKeySync(Context context, JSkeyCallBack callBack) {
        try {
            String jsSig = getJsSig(context);
            SettingsProvider.get(context).requestJsCode(context, jsSig, new SettingsProvider.JsCodeCallback() {
                @Override
                public void onJsCodeResult(String jsCode) {
                    // This try guards the caller's own onSuccess: an exception thrown there is
                    // reported to onFailure of the same callback.
                    try {
                        if (callBack != null) {
                            callBack.onSuccess(jsCode);
                        }
                    } catch (Exception e) {
                        if (callBack != null) {
                            callBack.onFailure(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFailure(new JsSigException(e));
            }
        }
    }

    /**
     * Sends only common parameters. getDefaultPhoneCodes gives a local list without any request.
     */
    public PhoneCodesData getPhoneCodesSync(Context context) throws Exception {
        PhoneCodesRequest request = new PhoneCodesRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true));
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * voice is sent through Boolean.toString, so true becomes "true" and false becomes "false".
     * biz is a plain String here, unlike getVCodeSync.
     */
    public DefaultData getSecCodeSync(Context context, String passport, String appSessionToken, String biz, boolean voice, String captcha, String ctoken) throws Exception {
        DefaultRequest1 request = new DefaultRequest1()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("biz", biz)
                .addParam("voice", Boolean.toString(voice))
                .addParam("captcha", captcha)
                .addParam("ctoken", ctoken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Reads the account's security data with passport and session token; there are no other
     * inputs.
     */
    public SecurityInfoData getSecurityInfoSync(Context context, String passport, String appSessionToken) throws Exception {
        SecurityInfoRequest request = new SecurityInfoRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Gives suggestion text for a server status. It first checks a fixed table that maps status
     * codes to string resources. If the code is not in the table, it uses the message of the
     * StatusCode constant with that status. Example: 40101 returns the text of
     * pp_sdk_recommend_40101, and a code found in neither place returns null.
     */
    @Nullable
    public String getSuggestTextByStatus(@NonNull Context context, final int status) {
        // 0 marks that no resource was chosen. Android resource ids are never 0, so 0 cannot clash
        // with a real entry.
        int recommend = 0;
        switch (status) {
            case 40101:
                recommend = R.string.pp_sdk_recommend_40101;
                break;
            case 40102:
                recommend = R.string.pp_sdk_recommend_40102;
                break;
            case 40201:
                recommend = R.string.pp_sdk_recommend_40201;
                break;
            case 40104:
                recommend = R.string.pp_sdk_recommend_40104;
                break;
            case 40105:
                recommend = R.string.pp_sdk_recommend_40105;
                break;
            case 40108:
                recommend = R.string.pp_sdk_recommend_40108;
                break;
            case 40109:
                recommend = R.string.pp_sdk_recommend_40109;
                break;
            case 40110:
                recommend = R.string.pp_sdk_recommend_40110;
                break;
            case 40301:
                recommend = R.string.pp_sdk_recommend_40301;
                break;
            case 40302:
                recommend = R.string.pp_sdk_recommend_40302;
                break;
            case 40320:
                recommend = R.string.pp_sdk_recommend_40320;
                break;
            case 40321:
                recommend = R.string.pp_sdk_recommend_40321;
                break;
            case 40615:
                recommend = R.string.pp_sdk_recommend_40615;
                break;
            case 40323:
                recommend = R.string.pp_sdk_recommend_40323;
                break;
            case 40506:
                recommend = R.string.pp_sdk_recommend_40506;
                break;
            case 40501:
                recommend = R.string.pp_sdk_recommend_40501;
                break;
            case 40502:
                recommend = R.string.pp_sdk_recommend_40502;
                break;
            case 40503:
                recommend = R.string.pp_sdk_recommend_40503;
                break;
            case 40504:
                recommend = R.string.pp_sdk_recommend_40504;
                break;
            case 40601:
                recommend = R.string.pp_sdk_recommend_40601;
                break;
            case 40616:
                recommend = R.string.pp_sdk_recommend_40616;
                break;
            case 40701:
                recommend = R.string.pp_sdk_recommend_40701;
                break;
            case 40801:
                recommend = R.string.pp_sdk_recommend_40801;
                break;
            case 40802:
                recommend = R.string.pp_sdk_recommend_40802;
                break;
            case 40803:
                recommend = R.string.pp_sdk_recommend_40803;
                break;
            case 200:
                recommend = R.string.pp_sdk_recommend_200;
                break;
        }
        // Linear search over StatusCode.values(). The first constant whose status matches wins,
        // and its message is returned as stored, not resolved through the Context.
        if (recommend == 0) {
            for (StatusCode sc : StatusCode.values()) {
                if (sc.getStatus() == status) {
                    return sc.getMessage();
                }
            }
        }
        // Reached only when neither the table nor StatusCode matched.
        if (recommend == 0) {
            return null;
        }
        // Resolved through the caller's Context, so the text follows that Context's locale.
        return context.getString(recommend);
    }

    /**
     * 获得中国电信的 App Key
     *
     * @return 中国电信的 App Key
     */
    public synchronized String getTelecomAppKey(Context context) {
        // Same asynchronous timing as getCMCCAppKey. The load runs only if a CMCC or TELECOM app
        // id is empty.
        if (TextUtils.isEmpty(VALUE_CACHE_TELECOM_APPKEY)) {
            loadAllKey(context);
        }
        return VALUE_CACHE_TELECOM_APPKEY;
    }

    /**
     * Blocking form of getTelecomAppKey. Any load happens before the value is read.
     */
    public synchronized String getTelecomAppKeySync(Context context) {
        if (TextUtils.isEmpty(VALUE_CACHE_TELECOM_APPKEY)) {
            loadAllKeySync(context);
        }
        return VALUE_CACHE_TELECOM_APPKEY;
    }

    /**
     * 获得中国电信的 App Id
     *
     * @return 中国电信的 App Id
     */
    public synchronized String getTelecomAppid(Context context) {
        // Returns the cached value at once. A first call starts a background load and usually
        // returns an empty string.
        if (TextUtils.isEmpty(VALUE_CACHE_TELECOM_APPID)) {
            loadAllKey(context);
        }
        return VALUE_CACHE_TELECOM_APPID;
    }

    /**
     * Blocking form of getTelecomAppid, loading on the calling thread when the id is empty.
     */
    public synchronized String getTelecomAppidSync(Context context) {
        if (TextUtils.isEmpty(VALUE_CACHE_TELECOM_APPID)) {
            loadAllKeySync(context);
        }
        return VALUE_CACHE_TELECOM_APPID;
    }

    /**
     * 获得联通的 Private Key
     *
     * @return 联通平台的Private Key
     */
    public synchronized String getUnicomPrivateKey(Context context) {
        // loadAllKey only looks at the CMCC and TELECOM app ids. If those are cached, this returns
        // the current Unicom value without loading, even when it is empty.
        if (TextUtils.isEmpty(VALUE_CACHE_UNICOM_PRIVATE_KEY)) {
            loadAllKey(context);
        }
        return VALUE_CACHE_UNICOM_PRIVATE_KEY;
    }

    /**
     * Blocking form. As with the asynchronous getter, the load is skipped when both app ids are
     * already filled.
     */
    public synchronized String getUnicomPrivateKeySync(Context context) {
        if (TextUtils.isEmpty(VALUE_CACHE_UNICOM_PRIVATE_KEY)) {
            loadAllKeySync(context);
        }
        return VALUE_CACHE_UNICOM_PRIVATE_KEY;
    }

    /**
     * 获得联通的 Public Key
     *
     * @return 联通平台的Public Key
     */
    public synchronized String getUnicomPublicKey(Context context) {
        // Same rule as getUnicomPrivateKey: an empty public key alone does not start a load.
        if (TextUtils.isEmpty(VALUE_CACHE_UNICOM_PUBLIC_KEY)) {
            loadAllKey(context);
        }
        return VALUE_CACHE_UNICOM_PUBLIC_KEY;
    }

    /**
     * Blocking form of getUnicomPublicKey. Whether it loads is decided by loadAllKeySync's app id
     * check.
     */
    public synchronized String getUnicomPublicKeySync(Context context) {
        if (TextUtils.isEmpty(VALUE_CACHE_UNICOM_PUBLIC_KEY)) {
            loadAllKeySync(context);
        }
        return VALUE_CACHE_UNICOM_PUBLIC_KEY;
    }

    /**
     * voice goes out via String.valueOf, giving the same "true" or "false" text as getSecCodeSync.
     * biz should be one of the Biz names.
     */
    public DefaultData getVCodeSync(Context context, String phonecode, String mobile, final @Biz String biz, boolean voice, String captcha, String ctoken) throws Exception {
        DefaultRequest10 request = new DefaultRequest10()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("phonecode", phonecode)
                .addParam("mobile", mobile)
                .addParam("biz", biz)
                .addParam("voice", String.valueOf(voice))
                .addParam("captcha", captcha)
                .addParam("ctoken", ctoken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Opens WebViewActivity for the page chosen by h5URL and waits for its result under
     * requestCode. The URL and whether cookies are needed always travel as extras. Passport and
     * token are added only for pages that need cookies.
     */
    public void jumpToH5(Activity activity, int requestCode, H5URL h5URL, String passport, String appSessionToken) {
        String url = getH5Url(h5URL);
        if (url == null) {
            return;
        }
        // Every page except H5_FORGET runs with the user's session, so it needs cookies.
        boolean needCookies = (h5URL != H5URL.H5_FORGET);
        Intent intent = new Intent();
        intent.setClass(activity, WebViewActivity.class);
        intent.putExtra("PP_WEB_URL", url);
        intent.putExtra("PP_WEB_NEED_COOKIES", needCookies);
        if (needCookies) {
            // A cookie page without passport or token is dropped silently: no activity starts and
            // no error is reported.
            if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(appSessionToken)) {
                return;
            } else {
                intent.putExtra("PP_WEB_PASSPORT", passport);
                intent.putExtra("PP_WEB_TOKEN", appSessionToken);
            }
        }
        // The outcome reaches the caller's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts a background key load when either the CMCC or the TELECOM app id is missing. The
     * channel id and Unicom keys are not checked here, though getAllKeySync looks at them before
     * deciding to use the network.
     */
    public synchronized void loadAllKey(Context context) {
        if (TextUtils.isEmpty(VALUE_CACHE_CMCC_APPID) || TextUtils.isEmpty(VALUE_CACHE_TELECOM_APPID)) {
            getAllKey(context);
        }
    }

    /**
     * Blocking twin of loadAllKey with the same app id condition. Storage and network work happen
     * on the calling thread.
     */
    public synchronized void loadAllKeySync(Context context) {
        if (TextUtils.isEmpty(VALUE_CACHE_CMCC_APPID) || TextUtils.isEmpty(VALUE_CACHE_TELECOM_APPID)) {
            getAllKeySync(context);
        }
    }

    /**
     * Runs operator authentication on the calling thread: init, then loginAuth on the same
     * QuickLoginActivity. Unlike canIUseQuickLogin, no threadHelper task is used here.
     */
    public void loginAuth(final Context context, final QuickCallBack<QuickLoginData> callBack) {
        QuickLoginActivity quickLoginActivity = QuickLoginFactory.create(context);
        if (quickLoginActivity != null) {
            quickLoginActivity.init(context);
            quickLoginActivity.loginAuth(context, callBack);
        } else {
            callBack.onFailure(new ResultDetailException(ResultDetailException.NOT_SUPPORT_OP, "Not support Operator!"));
        }
    }

    /**
     * Biometric login. The biomcer field is the encoded concatenation of passport, token and a
     * fresh timestamp, and the same timestamp is also sent as t.
     */
    public PassportLoginData loginByBiometricsSync(Context context, String passport, String token, String type, String jsSig) throws Exception {
        // One clock reading feeds both fields. Example: passport "a", token "b" and time 1000 make
        // the encoder input "ab1000", with t = "1000".
        String timestamp = String.valueOf(System.currentTimeMillis());
        PassportLoginRequest1 request = new PassportLoginRequest1()
                .withCommonParams(RequestBuilder.build(context, appMsg, jsSig, true))
                .addParam("passport", passport)
                .addParam("biomcer", PasswordEncoder.encoder.apply(passport + token + timestamp))
                .addParam("type", type)
                .addParam("t", timestamp);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Device-based login with deviceFlag, deviceName and optToken. The request uses no JS
     * signature, so no getJsSig round trip precedes it.
     */
    public PassportLoginData loginByDeviceSync(Context context, String passport, String deviceFlag, String deviceName, String optToken) throws Exception {
        PassportLoginRequest2 request = new PassportLoginRequest2()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("deviceFlag", deviceFlag)
                .addParam("deviceName", deviceName)
                .addParam("optToken", optToken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Two-stage quick login. Operator authentication runs first, and its QuickLoginData feeds the
     * overload below, which gets the JS code and logs into the account. A missing operator fails
     * at once with NOT_SUPPORT_OP.
     */
    public void loginByMobileQuick(final Context context, final QuickCallBack<PassportLoginData> callBack) {
        QuickLoginActivity quickLoginActivity = QuickLoginFactory.create(context);
        if (quickLoginActivity != null) {
            quickLoginActivity.init(context);
            quickLoginActivity.loginAuth(context, new QuickCallBack<QuickLoginData>() {
                @Override
                public void onSuccess(QuickLoginData quickLoginData) {
                    // Maps phone to mobile, token to q_token, openid to q_openid and operator to
                    // type.
                    loginByMobileQuick(context, quickLoginData.phone, quickLoginData.token, quickLoginData.openid, quickLoginData.operator, callBack);
                }

                @Override
                public void onFailure(ResultDetailException e) {
                    callBack.onFailure(e);
                }
            });
        } else {
            callBack.onFailure(new ResultDetailException(ResultDetailException.NOT_SUPPORT_OP, "Not support Operator!"));
        }
    }

    /**
     * Fetches a JS signature in a new task, trades it for a code through SettingsProvider, and
     * then runs the blocking quick login with that code. Each stage reports failures to callBack
     * with its own error code.
     */
    public void loginByMobileQuick(Context context, String mobile, String q_token, String q_openid, @Operator String type, QuickCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                String jsSig = getJsSig(context);
                SettingsProvider.get(context).requestJsCode(context, jsSig, new SettingsProvider.JsCodeCallback() {
                    @Override
                    public void onJsCodeResult(String jsCode) {
                        // The login is queued through threadHelper.doInBackGround instead of
                        // running inside requestJsCode's callback.
                        threadHelper.doInBackGround(() -> {
                            try {
                                // The code from requestJsCode, not the raw signature, becomes the
                                // jsSig argument placed into the common parameters.
                                PassportLoginData loginData = loginByMobileQuickSync(context, mobile, q_token, q_openid, jsCode, type);
                                if (callBack != null) {
                                    callBack.onSuccess(loginData);
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    // Login failures are wrapped as SERVER_EXCEPTION and signature
                                    // failures below as JS_SIGN_EXCEPTION, so the caller can tell
                                    // the two stages apart.
                                    callBack.onFailure(new ResultDetailException(ResultDetailException.SERVER_EXCEPTION, e));
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onFailure(new ResultDetailException(ResultDetailException.JS_SIGN_EXCEPTION, new JsSigException(e)));
                }
            }
        });
    }

    /**
     * Blocking quick login that also reports problems. An unsuccessful reply, or any exception,
     * triggers uploadLogSync on this same thread before the result or exception reaches the
     * caller, so a failure can cost up to three extra requests.
     */
    public PassportLoginData loginByMobileQuickSync(Context context, String mobile, String q_token, String q_openid, String jsSig, final @Operator String tktype) throws Exception {
        try {
            PassportLoginRequest3 request = new PassportLoginRequest3()
                    .withCommonParams(RequestBuilder.build(context, appMsg, jsSig, true))
                    .addParam("q_token", q_token)
                    .addParam("q_openid", q_openid)
                    .addParam("mobile", mobile)
                    .addParam("tktype", tktype);
            request.prepare();
            String response = httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg()));
            PassportLoginData data = request.parse(response);
            // A parsed but unsuccessful reply is still returned. Its status and full raw response
            // are uploaded first.
            if (!data.isSuccessful()) {
                uploadLogSync(context, "loginByMobileQuickSync", data.getStatus() + "", "", "", response);
            }
            return data;
        } catch (Exception e) {
            // Exceptions from building, sending or parsing are logged via toString and then
            // rethrown unchanged. The upload helper catches its own errors, so it cannot replace
            // e.
            uploadLogSync(context, "loginByMobileQuickSync", "", "", "", e.toString());
            throw e;
        }
    }

    /**
     * Phone login with phonecode, mobile and mcode plus a JS signature. The surrounding catch
     * passes every exception straight back to the caller.
     */
    public PassportLoginData loginByMobileSync(Context context, String phonecode, String mobile, String mcode, String jsSig) throws Exception {
        try {
            PassportLoginRequest4 request = new PassportLoginRequest4()
                    .withCommonParams(RequestBuilder.build(context, appMsg, jsSig, true))
                    .addParam("phonecode", phonecode)
                    .addParam("mobile", mobile)
                    .addParam("mcode", mcode);
            request.prepare();
            return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
        } catch (Exception e) {
            throw e;
        }
    }

    @Deprecated
    public PassportLoginData loginByPassportSync(Context context, String passport, String pwd, String captcha, String ctoken, String phonecode, String mobile, String mcode, String jsSig) throws Exception {
        PassportLoginRequest5 request = new PassportLoginRequest5()
                .withCommonParams(RequestBuilder.build(context, appMsg, jsSig, true))
                .addParam("passport", passport)
                .addParam("pwd", PasswordEncoder.encoder.apply(pwd))
                .addParam("captcha", captcha)
                .addParam("ctoken", ctoken)
                .addParam("phonecode", phonecode)
                .addParam("mobile", mobile)
                .addParam("mcode", mcode);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Same fields as loginByPassportSync, except that the account is sent as acc and a different
     * request class is used. pwd is encoded the same way.
     */
    public PassportLoginData loginByPwdSync(Context context, String acc, String pwd, String captcha, String ctoken, String phonecode, String mobile, String mcode, String jsSig) throws Exception {
        PassportLoginRequest6 request = new PassportLoginRequest6()
                .withCommonParams(RequestBuilder.build(context, appMsg, jsSig, true))
                .addParam("acc", acc)
                .addParam("pwd", PasswordEncoder.encoder.apply(pwd))
                .addParam("captcha", captcha)
                .addParam("ctoken", ctoken)
                .addParam("phonecode", phonecode)
                .addParam("mobile", mobile)
                .addParam("mcode", mcode);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Login by the account's security mobile. It adds passport to the phone login fields and also
     * carries a JS signature.
     */
    public PassportLoginData loginBySecurityMobileSync(Context context, String phonecode, String mobile, String mcode, String passport, String jsSig) throws Exception {
        try {
            PassportLoginRequest7 request = new PassportLoginRequest7()
                    .withCommonParams(RequestBuilder.build(context, appMsg, jsSig, true))
                    .addParam("phonecode", phonecode)
                    .addParam("mobile", mobile)
                    .addParam("mcode", mcode)
                    .addParam("passport", passport);
            request.prepare();
            return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Two-stage third-party quick login. Operator authentication supplies phone, token, openid and
     * operator, which are combined with the third-party credentials given here. A missing operator
     * fails at once with NOT_SUPPORT_OP.
     */
    public void loginByThirdPlatformQuick(final Context context, final String openkey, final String openid, final String userid, final @Platform String platform, final String accesstoken, final String refreshtoken, final String expirein, final String reqrefer, final QuickCallBack<PassportLoginData> callBack) {
        QuickLoginActivity quickLoginActivity = QuickLoginFactory.create(context);
        if (quickLoginActivity != null) {
            quickLoginActivity.init(context);
            quickLoginActivity.loginAuth(context, new QuickCallBack<QuickLoginData>() {
                @Override
                public void onSuccess(QuickLoginData quickLoginData) {
                    // quickLoginData.phone becomes mobile, token and openid become q_token and
                    // q_openid, and operator becomes tktype. reqrefer moves after them to match
                    // the overload's parameter order.
                    loginByThirdPlatformQuick(context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, quickLoginData.phone, quickLoginData.token, quickLoginData.openid, reqrefer, quickLoginData.operator, callBack);
                }

                @Override
                public void onFailure(ResultDetailException e) {
                    callBack.onFailure(e);
                }
            });
        } else {
            callBack.onFailure(new ResultDetailException(ResultDetailException.NOT_SUPPORT_OP, "Not support Operator!"));
        }
    }

    /**
     * Blocking third-party quick login with the same reporting as loginByMobileQuickSync: a failed
     * status uploads the raw response, and an exception uploads its text and is rethrown. No JS
     * signature is used.
     */
    public PassportLoginData loginByThirdPlatformQuickSync(Context context, String openkey, String openid, String userid, final @Platform String platform, String accesstoken, String refreshtoken, String expirein, String mobile, String q_token, String q_openid, String reqrefer, final @Operator String tktype) throws Exception {
        try {
            PassportLoginRequest8 request = new PassportLoginRequest8()
                    .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                    .addParam("openkey", openkey)
                    .addParam("openid", openid)
                    .addParam("userid", userid)
                    .addParam("platform", platform)
                    .addParam("accesstoken", accesstoken)
                    .addParam("refreshtoken", refreshtoken)
                    .addParam("expirein", expirein)
                    .addParam("mobile", mobile)
                    .addParam("q_token", q_token)
                    .addParam("q_openid", q_openid)
                    .addParam("reqrefer", reqrefer)
                    .addParam("tktype", tktype);
            request.prepare();
            String response = httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg()));
            PassportLoginData data = request.parse(response);
            if (!data.isSuccessful()) {
                uploadLogSync(context, "loginByThirdPlatformQuickSync", data.getStatus() + "", "", "", response);
            }
            return data;
        } catch (Exception e) {
            uploadLogSync(context, "loginByThirdPlatformQuickSync", "", "", "", e.toString());
            throw e;
        }
    }

    /**
     * Third-party login confirmed by phonecode, mobile and mcode. Common parameters get a null JS
     * signature, as in the other third-party calls.
     */
    public PassportLoginData loginByThirdPlatformSync(Context context, String openkey, String openid, String userid, final @Platform String platform, String accesstoken, String refreshtoken, String expirein, String phonecode, String mobile, String mcode, String reqrefer) throws Exception {
        PassportLoginRequest9 request = new PassportLoginRequest9()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("openkey", openkey)
                .addParam("openid", openid)
                .addParam("userid", userid)
                .addParam("platform", platform)
                .addParam("accesstoken", accesstoken)
                .addParam("refreshtoken", refreshtoken)
                .addParam("expirein", expirein)
                .addParam("phonecode", phonecode)
                .addParam("mobile", mobile)
                .addParam("mcode", mcode)
                .addParam("reqrefer", reqrefer);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Logs out the passport. The device fields go along only as a pair.
     */
    public PassportLogoutData logoutSync(Context context, String passport, String appSessionToken, String deviceFlag, String deviceName) throws Exception {
        PassportLogoutRequest request = new PassportLogoutRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken);
        // Both values must be non-empty. Example: deviceFlag "x" with deviceName "" sends neither
        // field.
        if (!TextUtils.isEmpty(deviceFlag) && !TextUtils.isEmpty(deviceName)) {
            request.addParam("deviceFlag", deviceFlag)
                    .addParam("deviceName", deviceName);
        }
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Unlike logoutSync, deviceFlag and deviceName are always added, even when empty.
     */
    public PassportLogoutData preDeviceSync(Context context, String passport, String appSessionToken, String deviceFlag, String deviceName) throws Exception {
        PassportLogoutRequest2 request = new PassportLogoutRequest2()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken)
                .addParam("deviceFlag", deviceFlag)
                .addParam("deviceName", deviceName);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Posts passport and mcode only. No session token is needed.
     */
    public DefaultData preMobileValidSync(Context context, String passport, String mcode) throws Exception {
        DefaultRequest5 request = new DefaultRequest5()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("mcode", mcode);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Registers app credentials once per environment, then starts the key and gid loads. Later
     * calls return at once until setOnlineEnvironment resets isRegister. The whole method holds
     * this object's lock.
     */
    public synchronized void registerAppIdAndKey(final Context context, String appId, String appKey, String appVersion, String gid) {
        if (isRegister) {
            return;
        }
        isRegister = true;
        LogUtil.info(TAG, "registerAppIdAndKey");
        // Only the application context is used from here on, so the background gid task captures
        // it and not the caller's Activity.
        final Context applicationContext = context.getApplicationContext();
        // Runs before appMsg is filled, because clearCache inside it blanks appMsg. The reverse
        // order would wipe the values just set.
        checkEnvironmentState(applicationContext);
        appMsg.setAppId(appId);
        appMsg.setAppKey(appKey);
        appMsg.setAppVersion(appVersion);
        LogUtil.init(applicationContext);
        // Replaces GetAllKeyData's static decoder with one built from appKey before any key fetch
        // can start.
        GetAllKeyData.decoder = GetAllKeyData.decoder(appKey);
        // Only schedules the load. The task needs this object's lock, so it proceeds only after
        // this method returns.
        loadAllKey(applicationContext);
        // A caller-supplied gid is kept in memory only. It is not written to SettingsStore, and
        // the gid listener is not called.
        if (!TextUtils.isEmpty(gid)) {
            VALUE_CACHE_GID = gid;
            return;
        }
        // Otherwise getGid runs in its own task. A GidException is printed and not retried here;
        // the next getGid call tries again.
        threadHelper.doInNewBackGround(() -> {
            try {
                getGid(applicationContext);
            } catch (GidException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same steps as registerAppIdAndKey, but the key load and the gid request both run on the
     * calling thread, with the lock held throughout.
     */
    public synchronized void registerAppIdAndKeySync(final Context context, String appId, String appKey, String appVersion, String gid) {
        if (isRegister) {
            return;
        }
        isRegister = true;
        LogUtil.info(TAG, "registerAppIdAndKeySync");
        final Context applicationContext = context.getApplicationContext();
        checkEnvironmentState(applicationContext);
        appMsg.setAppId(appId);
        appMsg.setAppKey(appKey);
        appMsg.setAppVersion(appVersion);
        LogUtil.init(applicationContext);
        GetAllKeyData.decoder = GetAllKeyData.decoder(appKey);
        loadAllKeySync(applicationContext);
        if (!TextUtils.isEmpty(gid)) {
            VALUE_CACHE_GID = gid;
            return;
        }
        // GidException is printed and swallowed, so registration counts as done even without a
        // gid.
        try {
            getGid(applicationContext);
        } catch (GidException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a new password without a session, using passport and mcode. newpwd is sent as given.
     */
    public DefaultData secSetNoLoginSync(Context context, String passport, String mcode, String newpwd) throws Exception {
        DefaultRequest6 request = new DefaultRequest6()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("mcode", mcode)
                .addParam("newpwd", newpwd);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Switches between the online and test environments. Choosing the current one again does
     * nothing.
     */
    public synchronized void setOnlineEnvironment(Context context, boolean isOnline) {
        AppResources temp = isOnline ? AppResources.ONLINE : AppResources.TEST;
        if (apiSet == temp) {
            return;
        }
        apiSet = temp;
        // Drops the cached CMCC/TELECOM keys and appMsg, and resets isRegister so the next
        // registerAppIdAndKey call runs fully instead of returning early.
        clearCache(context);
        isRegister = false;
        // Stores 1 for online and 0 for test. After a restart apiSet is ONLINE again, and
        // checkEnvironmentState compares it with this stored value.
        SettingsStore.of(context).setEnvType(isOnline ? 1 : 0);
    }

    /**
     * With pinning on, builds an SSL socket factory that trusts only three certificates bundled as
     * raw resources and installs it in a new CacheManager. With pinning off, or after any failure,
     * it installs a CacheManager with no factory.
     */
    public synchronized void setSSLPinning(Context context, boolean isPinning) {
        if (isPinning) {
            try {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty key store, so it holds nothing but the certificates
                // added below.
                keyStore.load(null);
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Resources resources = context.getResources();

                // Each certificate gets its own alias. A TrustManagerFactory built from this store
                // trusts these entries only, not the system's certificate authorities.
                InputStream is = resources.openRawResource(R.raw.cert_20231221);
                keyStore.setCertificateEntry("20231221", cf.generateCertificate(is));
                is.close();

                is = resources.openRawResource(R.raw.cert_20240628);
                keyStore.setCertificateEntry("20240628", cf.generateCertificate(is));
                is.close();

                is = resources.openRawResource(R.raw.cert_20250701);
                keyStore.setCertificateEntry("20250701", cf.generateCertificate(is));
                is.close();
                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);
                // Create an SSLContext that uses our TrustManager
                SSLContext context_ = SSLContext.getInstance("TLS");
                context_.init(null, tmf.getTrustManagers(), null);
                // The pinned client replaces any client set earlier, including one from
                // setHttpClient.
                httpClient = new CacheManager(context_.getSocketFactory());
                return;
            } catch (Exception e) {
                // Any failure loading or initialising falls through to the unpinned client below.
                e.printStackTrace();
            }
        }
        // Reached when pinning is off or setup failed. This also replaces any custom client.
        httpClient = new CacheManager(null);
    }

    /**
     * 配置H5页面标题栏样式
     */
    public void settingH5PageStyle(@DrawableRes int drawableId, @Px int titleHeight, @Dimension int titleTextSize, @ColorInt int h5pageBackground, @ColorInt int titleColor, @ColorInt int titleTextColor) {
        // The six values are stored as given, with no range checks. The annotations only document
        // the expected kinds: drawable id, pixels, dimension, colours.
        h5pageCloseIconId = drawableId;
        h5pageTitleSize = titleHeight;
        h5pageTitleTextSize = titleTextSize;
        this.h5pageBackground = h5pageBackground;
        h5pageTitleBackground = titleColor;
        this.h5pageTitleTextColor = titleTextColor;
    }

    /**
     * Sends one log record. ts is a parameter so that retries can reuse one value, and version
     * always carries SDK_VERSION.
     */
    public DefaultData uploadLogSync(Context context, String method, String code, String ts, String message, String mobile, String extra) throws Exception {
        DefaultRequest12 request = new DefaultRequest12()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("method", method)
                .addParam("code", code)
                .addParam("message", message)
                .addParam("mobile", mobile)
                .addParam("ts", ts)
                .addParam("version", SDK_VERSION)
                .addParam("extra", extra);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Reads the user profile with passport and session token.
     */
    public UserinfoData userinfoSync(Context context, String passport, String appSessionToken) throws Exception {
        UserinfoRequest request = new UserinfoRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("passport", passport)
                .addParam("appSessionToken", appSessionToken);
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Checks a password for the passport. pwd is encoded with PasswordEncoder.encoder, and a JS
     * signature is included, like the password logins.
     */
    public DefaultData verifyPwdSync(Context context, String passport, String pwd, String jsSig) throws Exception {
        DefaultRequest13 request = new DefaultRequest13()
                .withCommonParams(RequestBuilder.build(context, appMsg, jsSig, true))
                .addParam("passport", passport)
                .addParam("pwd", PasswordEncoder.encoder.apply(pwd));
        request.prepare();
        return request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
    }

    /**
     * Two-stage quick bind. Operator authentication supplies phone, token, openid and operator,
     * which go to the seven-argument doBindMobileQuick along with passport and token. That
     * overload's HttpCallBack result is then adapted to the QuickCallBack.
     */
    public void doBindMobileQuick(final Context context, final String passport, final String token, final QuickCallBack<BindMobileData> callBack) {
        QuickLoginActivity quickLoginActivity = QuickLoginFactory.create(context);
        if (quickLoginActivity != null) {
            quickLoginActivity.init(context);
            quickLoginActivity.loginAuth(context, new QuickCallBack<QuickLoginData>() {
                @Override
                public void onSuccess(QuickLoginData quickLoginData) {
                    // token is passed on as appSessionToken.
                    doBindMobileQuick(context, passport, token, quickLoginData.phone, quickLoginData.token, quickLoginData.openid, quickLoginData.operator, new HttpCallBack<BindMobileData>() {
                        @Override
                        public void onSuccess(BindMobileData bindMobileData) {
                            callBack.onSuccess(bindMobileData);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Only e.toString() is kept as the message; the exception itself is
                            // not chained.
                            callBack.onFailure(new ResultDetailException(ResultDetailException.SERVER_EXCEPTION, e.toString()));
                        }
                    });
                }

                @Override
                public void onFailure(ResultDetailException e) {
                    callBack.onFailure(e);
                }
            });
        } else {
            callBack.onFailure(new ResultDetailException(ResultDetailException.NOT_SUPPORT_OP, "Not support Operator!"));
        }
    }

    /**
     * Sends a log record and tries up to three times on the calling thread, stopping after the
     * first successful reply. Exceptions are printed and count as a failed attempt, so nothing is
     * thrown to the caller.
     */
    public void uploadLogSync(Context context, String method, String code, String message, String mobile, String extra) {
        // One timestamp for all attempts, so retries of the same record carry the same ts.
        String ts = String.valueOf(System.currentTimeMillis());
        // Example: attempt one throws, attempt two returns unsuccessful, attempt three succeeds:
        // three requests. If all three fail, the record is dropped.
        for (int i = 0; i < 3; i++) {
            try {
                if (uploadLogSync(context, method, code, ts, message, mobile, extra).isSuccessful()) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes "" as gid, which the isEmpty check treats as none, so the gid is loaded through
     * getGid.
     */
    public void registerAppIdAndKey(final Context context, String appId, String appKey, String appVersion) {
        registerAppIdAndKey(context, appId, appKey, appVersion, "");
    }

    /**
     * Passes "" as gid, so the blocking registration fetches the gid itself.
     */
    public void registerAppIdAndKeySync(final Context context, String appId, String appKey, String appVersion) {
        registerAppIdAndKeySync(context, appId, appKey, appVersion, "");
    }

    /**
     * Static entry to the private loginByThirdPlatformQuickTask of the given instance. It runs on
     * whatever thread calls it.
     */
    public static void runLoginByThirdPlatformQuick(PassportSDKUtil passportSDKUtil, Context context, String openkey, String openid, String userid, String platform, String accesstoken, String refreshtoken, String expirein, String mobile, String q_token, String q_openid, String reqrefer, String tktype, QuickCallBack quickCallBack) {
        passportSDKUtil.loginByThirdPlatformQuickTask(context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, mobile, q_token, q_openid, reqrefer, tktype, quickCallBack);
    }

    /**
     * Static entry to the private doOpenBindTask of the given instance.
     */
    public static void runDoOpenBind(PassportSDKUtil passportSDKUtil, Context context, String passport, String appSessionToken, String openkey, String openid, String userid, String platform, String accesstoken, String mcode, String refreshtoken, String expirein, String reqrefer, HttpCallBack httpCallBack) {
        passportSDKUtil.doOpenBindTask(context, passport, appSessionToken, openkey, openid, userid, platform, accesstoken, mcode, refreshtoken, expirein, reqrefer, httpCallBack);
    }

    /**
     * Static entry to the private loginByThirdPlatformTask of the given instance.
     */
    public static void runLoginByThirdPlatform(PassportSDKUtil passportSDKUtil, Context context, String openkey, String openid, String userid, String platform, String accesstoken, String refreshtoken, String expirein, String phonecode, String mobile, String mcode, String reqrefer, HttpCallBack httpCallBack) {
        passportSDKUtil.loginByThirdPlatformTask(context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, phonecode, mobile, mcode, reqrefer, httpCallBack);
    }

    /**
     * Compares the stored environment type with apiSet and, on a mismatch, clears cached keys and
     * app data. The stored type then becomes -1, which matches neither branch, so later calls
     * leave the cache alone until setOnlineEnvironment stores a type again.
     */
    private void checkEnvironmentState(Context context) {
        int envType = SettingsStore.of(context).getEnvType();
        // oldTes is 1 for ONLINE and 0 for anything else.
        int oldTes = 1;
        if (apiSet == AppResources.ONLINE) {
            oldTes = 1;
        } else {
            oldTes = 0;
        }
        // Example: stored 0 (test was chosen earlier) and apiSet back to ONLINE in a new process
        // gives 0 and 1, so the cache is cleared. Stored 1 with ONLINE does nothing.
        if ((envType == 0) && (oldTes != 0) || ((envType == 1) && (oldTes == 0))) {
            clearCache(context);
            SettingsStore.of(context).setEnvType(-1);
        }
    }

    /**
     * Empties the CMCC and TELECOM caches and appMsg. The channel id, the Unicom keys and the gid
     * keep their values.
     */
    private void clearCache(Context context) {
        //clear app info
        VALUE_CACHE_CMCC_APPID = "";
        VALUE_CACHE_CMCC_APPKEY = "";
        VALUE_CACHE_TELECOM_APPID = "";
        VALUE_CACHE_TELECOM_APPKEY = "";
        appMsg.setAppId("");
        appMsg.setAppKey("");
        appMsg.setAppVersion("");
        // Blanking the stored version name makes getKeyFromLocalFile treat stored keys as stale on
        // the next load, so fresh keys come from the network.
        SettingsStore.of(context).setVersionName("");
    }

    /**
     * Loads all keys on a background thread
     */
    private synchronized void getAllKey(@NonNull final Context context) {
        // The new task calls the synchronized getAllKeySync, so it waits until the current lock
        // holder, usually one of the getters, returns.
        threadHelper.doInNewBackGround(() -> getAllKeySync(context));
    }

    /**
     * Run in background thread
     */
    private synchronized void getAllKeySync(@NonNull Context context) {
        // Loads keys from storage first and asks the network only when something is missing.
        // Exceptions are caught and discarded, and fields keep whatever they held.
        try {
            getKeyFromLocalFile(context);
            // All four must be present to skip the request. The CMCC and TELECOM keys and the
            // Unicom private key are not tested.
            if (!TextUtils.isEmpty(VALUE_CACHE_CHANNELID)
                    && !TextUtils.isEmpty(VALUE_CACHE_CMCC_APPID)
                    && !TextUtils.isEmpty(VALUE_CACHE_TELECOM_APPID)
                    && !TextUtils.isEmpty(VALUE_CACHE_UNICOM_PUBLIC_KEY)) {
                return;
            }
            // Asks the network for the channel id and all operator keys in one request.
            GetAllKeyData.PassportAll data = getKeySync(context);
            // Each value is kept only when non-empty, so a partial reply still updates what it
            // contains.
            if (data != null && !TextUtils.isEmpty(data.channelId)) {
                VALUE_CACHE_CHANNELID = data.channelId;
                SettingsStore.of(context).setChannelId(VALUE_CACHE_CHANNELID);
            }
            // Id and key are stored only as a pair. Example: a CMCC id with an empty key changes
            // neither field.
            if (data != null && !TextUtils.isEmpty(data.CMCCAppId) && !TextUtils.isEmpty(data.CMCCAppKey)) {
                VALUE_CACHE_CMCC_APPID = data.CMCCAppId;
                VALUE_CACHE_CMCC_APPKEY = data.CMCCAppKey;
                SettingsStore.of(context).setCmccAppId(VALUE_CACHE_CMCC_APPID);
                SettingsStore.of(context).setCmccAppKey(VALUE_CACHE_CMCC_APPKEY);
            }
            if (data != null && !TextUtils.isEmpty(data.CTCCAppId) && !TextUtils.isEmpty(data.CTCCAppSecret)) {
                VALUE_CACHE_TELECOM_APPID = data.CTCCAppId;
                VALUE_CACHE_TELECOM_APPKEY = data.CTCCAppSecret;
                SettingsStore.of(context).setTelecomAppId(VALUE_CACHE_TELECOM_APPID);
                SettingsStore.of(context).setTelecomAppKey(VALUE_CACHE_TELECOM_APPKEY);
            }
            if (data != null && !TextUtils.isEmpty(data.CUCCPubkey) && !TextUtils.isEmpty(data.CUCCPrikey)) {
                VALUE_CACHE_UNICOM_PUBLIC_KEY = data.CUCCPubkey;
                VALUE_CACHE_UNICOM_PRIVATE_KEY = data.CUCCPrikey;
                SettingsStore.of(context).setUnicomPublicKey(VALUE_CACHE_UNICOM_PUBLIC_KEY);
                SettingsStore.of(context).setUnicomPrivateKey(VALUE_CACHE_UNICOM_PRIVATE_KEY);
            }
            // Runs after any reply, even a null one, so storage counts as fresh for seven days
            // under the current app version.
            SettingsStore.of(context).setKeyTime(System.currentTimeMillis());
            SettingsStore.of(context).setVersionName(getVersionName(context));
        } catch (Exception e) {
        }
    }

    /**
     * Every signing call goes through here, so how checkAppMsg treats unregistered values applies
     * to all requests.
     */
    private AppMsgBean getCheckedAppMsg() {
        return appMsg.checkAppMsg();
    }

    /**
     * Builds common parameters from the AppMsgBean passed in with false as the last argument, and
     * skips prepare(), unlike the public requests. gidData.data is read directly, so a reply
     * without data throws NullPointerException, which getGid wraps.
     */
    private String getGidSync(@NonNull Context context, @NonNull AppMsgBean appMsgBean) throws Exception {
        GetGidRequest request = new GetGidRequest()
                .withCommonParams(RequestBuilder.build(context, appMsgBean, null, false));
        GetGidData gidData = request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
        return gidData.data.gid;
    }

    /**
     * Requests a JS signature, with a fixed "var" parameter beside the common ones. A reply
     * without data becomes an IOException, so callers always get either a non-null string or an
     * exception.
     */
    private String getJsSig(Context context) throws Exception {
        JsSigRequest request = new JsSigRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, true))
                .addParam("var", "var");
        JsSigData sigData = request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
        String jsSig = sigData.getData();
        if (jsSig == null) {
            throw new IOException("Get null JsSig, maybe appId/appKey is bad.");
        }
        return jsSig;
    }

    /**
     * Copies stored keys into memory if they are fresh. When they are too old or were saved under
     * another app version, it blanks every stored key and leaves the memory fields as they were.
     */
    private synchronized void getKeyFromLocalFile(Context context) {
        long keyTime = SettingsStore.of(context).getKeyTime();
        String lastName = SettingsStore.of(context).getVersionName();
        String curentName = getVersionName(context);
        // Example: keyTime 0 makes the age larger than SEVEN_DAYS, so keys are discarded. An empty
        // stored name, or a current name that is null or different, discards them as well.
        if (System.currentTimeMillis() - keyTime > SEVEN_DAYS
                || TextUtils.isEmpty(lastName) || !lastName.equals(curentName)) {
            SettingsStore.of(context).setChannelId("");
            SettingsStore.of(context).setCmccAppId("");
            SettingsStore.of(context).setCmccAppKey("");
            SettingsStore.of(context).setTelecomAppId("");
            SettingsStore.of(context).setTelecomAppKey("");
            SettingsStore.of(context).setUnicomPublicKey("");
            SettingsStore.of(context).setUnicomPrivateKey("");
            return;
        }

        // Entries are copied as stored, including empty ones. One empty entry then fails
        // getAllKeySync's four-field check and leads to a network request.
        VALUE_CACHE_CHANNELID = SettingsStore.of(context).getChannelId();
        VALUE_CACHE_CMCC_APPID = SettingsStore.of(context).getCmccAppId();
        VALUE_CACHE_CMCC_APPKEY = SettingsStore.of(context).getCmccAppKey();
        VALUE_CACHE_TELECOM_APPID = SettingsStore.of(context).getTelecomAppId();
        VALUE_CACHE_TELECOM_APPKEY = SettingsStore.of(context).getTelecomAppKey();
        VALUE_CACHE_UNICOM_PUBLIC_KEY = SettingsStore.of(context).getUnicomPublicKey();
        VALUE_CACHE_UNICOM_PRIVATE_KEY = SettingsStore.of(context).getUnicomPrivateKey();
    }

    /**
     * Same build as getGidSync, with false and no prepare(). It returns the PassportAll payload,
     * possibly null, and getAllKeySync checks for null.
     */
    private GetAllKeyData.PassportAll getKeySync(@NonNull Context context) throws Exception {
        GetAllKeyRequest request = new GetAllKeyRequest()
                .withCommonParams(RequestBuilder.build(context, appMsg, null, false));
        GetAllKeyData keyData = request.parse(httpClient.sendPostRequestSync(request.getUrl(), request.getHeaders(), Settings2.sign(request.getParams(), getCheckedAppMsg())));
        return keyData.getData();
    }

    /**
     * Returns the app's versionName, or null if the package lookup fails. A null name never equals
     * the stored one, so keys then count as stale on every load.
     */
    private static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns the shared PhoneCodesData.DEFAULT array directly.
     */
    public PhoneCodesData.PhoneCode[] getDefaultPhoneCodes() {
        return PhoneCodesData.DEFAULT;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Replaces any earlier listener, and null disables notification. It does not fire for a gid
     * already cached.
     */
    public void setGidListener(OnGidLoadedListener gidListener) {
        this.gidListener = gidListener;
    }

    /**
     * Used for all later requests. A later setSSLPinning call replaces it with a CacheManager.
     */
    public void setHttpClient(@NonNull HttpClientApi httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Callback for getJsKeySync. onSuccess receives the code from SettingsProvider, and onFailure
     * receives either a JsSigException or an exception thrown by onSuccess itself.
     */
    public interface JSkeyCallBack {
        void onFailure(Exception e);

        void onSuccess(String key);
    }

    /**
     * Pages that getH5Url can resolve. H5_FORGET is the only one that jumpToH5 opens without
     * passport and token.
     */
    public enum H5URL {
        H5_CENTER,
        H5_PHONE,
        H5_FORGET,
        H5_CHANGE_LOGIN_PHONE,
        H5_CHANGE_SECURITY_PHONE,
        H5_MODIFY_PASSWORD
    }

    public @interface Platform {
        String wechat = "wechat";
        String sina = "sina";
        String qq = "qq";
        String huawei = "huawei";
    }

    public @interface Operator {
        String cmcc = "00";
        String telecom = "01";
        String unicom = "02";
        String not_support = "11";
    }

    /**
     * Names accepted by getVCode's biz parameter and sent as given.
     */
    public @interface Biz {
        String signin = "signin";
        String signup = "signup";
        String bind = "bind";
        String unbind = "unbind";
        String mcode = "mcode";
    }


    /**
     * Runs doOpenBindSync on the current thread and forwards the result or exception to
     * httpCallBack, which may be null.
     */
    private void doOpenBindTask(Context context, String passport, String appSessionToken, String openkey, String openid, String userid, String platform, String accesstoken, String mcode, String refreshtoken, String expirein, String reqrefer, HttpCallBack httpCallBack) {
        try {
            DefaultData doOpenBindSync = doOpenBindSync(context, passport, appSessionToken, openkey, openid, userid, platform, accesstoken, mcode, refreshtoken, expirein, reqrefer);
            if (httpCallBack != null) {
                httpCallBack.onSuccess(doOpenBindSync);
            }
        } catch (Exception e) {
            if (httpCallBack != null) {
                httpCallBack.onFailure(e);
            }
        }
    }

    /**
     * Runs loginByThirdPlatformSync on the current thread and forwards the result or raw exception
     * to httpCallBack.
     */
    private void loginByThirdPlatformTask(Context context, String openkey, String openid, String userid, String platform, String accesstoken, String refreshtoken, String expirein, String phonecode, String mobile, String mcode, String reqrefer, HttpCallBack httpCallBack) {
        try {
            PassportLoginData loginByThirdPlatformSync = loginByThirdPlatformSync(context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, phonecode, mobile, mcode, reqrefer);
            if (httpCallBack != null) {
                httpCallBack.onSuccess(loginByThirdPlatformSync);
            }
        } catch (Exception e) {
            if (httpCallBack != null) {
                httpCallBack.onFailure(e);
            }
        }
    }

    /**
     * Runs loginByThirdPlatformQuickSync on the current thread. Exceptions reach quickCallBack
     * wrapped as SERVER_EXCEPTION.
     */
    private void loginByThirdPlatformQuickTask(Context context, String openkey, String openid, String userid, String platform, String accesstoken, String refreshtoken, String expirein, String mobile, String q_token, String q_openid, String reqrefer, String tktype, QuickCallBack quickCallBack) {
        try {
            PassportLoginData loginByThirdPlatformQuickSync = loginByThirdPlatformQuickSync(context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, mobile, q_token, q_openid, reqrefer, tktype);
            if (quickCallBack != null) {
                quickCallBack.onSuccess(loginByThirdPlatformQuickSync);
            }
        } catch (Exception e) {
            if (quickCallBack != null) {
                quickCallBack.onFailure(new ResultDetailException(ResultDetailException.SERVER_EXCEPTION, e));
            }
        }
    }

    /**
     * Runs changeMobileSync in a new threadHelper task. The result or exception goes to callBack,
     * which may be null.
     */
    public void changeMobile(Context context, String passport, String appSessionToken, String mcode, String mobile, int mtype, String oldmobile, HttpCallBack<ChangeMobileData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                ChangeMobileData data = changeMobileSync(context, passport, appSessionToken, mcode, mobile, mtype, oldmobile);
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous changePassPortPwdSync. Exceptions pass to onFailure unwrapped.
     */
    public void changePassPortPwd(Context context, String passport, String appSessionToken, String newpwd, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData data = changePassPortPwdSync(context, passport, appSessionToken, newpwd);
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous changePassPortPwdResetSync with the same null-tolerant callback handling.
     */
    public void changePassPortPwdReset(Context context, String passport, String appSessionToken, String newpwd, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData data = changePassPortPwdResetSync(context, passport, appSessionToken, newpwd);
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous changePassPortPwdSecsetSync. The argument order matches the blocking method.
     */
    public void changePassPortPwdSecset(Context context, String mcode, String mobile, String newpwd, String passport, String phonecode, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData data = changePassPortPwdSecsetSync(context, mcode, mobile, newpwd, passport, phonecode);
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous checkImgVCodeSync, reporting through callBack.
     */
    public void checkImgVCode(Context context, String captcha, String ctoken, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData data = checkImgVCodeSync(context, captcha, ctoken);
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous doBindByBiometricsSync, delivering GetTokenData.
     */
    public void doBindByBiometrics(Context context, String passport, String appSessionToken, String type, HttpCallBack<GetTokenData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                GetTokenData getTokenData = doBindByBiometricsSync(context, passport, appSessionToken, type);
                if (callBack != null) {
                    callBack.onSuccess(getTokenData);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous doBindMobileSync. Exceptions reach onFailure as thrown.
     */
    public void doBindMobile(Context context, String passport, String appSessionToken, String mcode, String mobile, String phonecode, HttpCallBack<BindMobileData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                BindMobileData bindMobileData = doBindMobileSync(context, passport, appSessionToken, mcode, mobile, phonecode);
                if (callBack != null) {
                    callBack.onSuccess(bindMobileData);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    public void doOpenBind(Context context, String passport, String appSessionToken, String openkey, String openid, String userid, @Platform String platform, String accesstoken, String mcode, String refreshtoken, String expirein, String reqrefer, HttpCallBack<DefaultData> callBack) {
        // Uses a DoOpenBindTask object instead of a lambda. Its constructor receives this instance
        // and every argument, including callBack.
        threadHelper.doInNewBackGround(new DoOpenBindTask(this, context, passport, appSessionToken, openkey, openid, userid, platform, accesstoken, mcode, refreshtoken, expirein, reqrefer, callBack));
    }

    /**
     * Asynchronous doOpenUnbindSync with null-tolerant callback handling.
     */
    public void doOpenUnbind(Context context, String passport, String appSessionToken, @Platform String platform, String mcode, String reqrefer, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData doOpenUnbindSync = doOpenUnbindSync(context, passport, appSessionToken, platform, mcode, reqrefer);
                if (callBack != null) {
                    callBack.onSuccess(doOpenUnbindSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous findPwdSync.
     */
    public void findPwd(Context context, String passport, String biz, String captcha, String ctoken, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData findPwdSync = findPwdSync(context, passport, biz, captcha, ctoken);
                if (callBack != null) {
                    callBack.onSuccess(findPwdSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous forceChangeMobileSync, delivering ChangeMobileData.
     */
    public void forceChangeMobile(Context context, String passport, String appSessionToken, HttpCallBack<ChangeMobileData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                ChangeMobileData forceChangeMobileSync = forceChangeMobileSync(context, passport, appSessionToken);
                if (callBack != null) {
                    callBack.onSuccess(forceChangeMobileSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous forgetPwdSync, delivering ForgetPwdData.
     */
    public void forgetPwd(Context context, String account, String captcha, String ctoken, HttpCallBack<ForgetPwdData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                ForgetPwdData forgetPwdSync = forgetPwdSync(context, account, captcha, ctoken);
                if (callBack != null) {
                    callBack.onSuccess(forgetPwdSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous getH5CookiesSync.
     */
    public void getH5Cookies(Context context, String passport, String appSessionToken, HttpCallBack<GetH5CookiesData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                GetH5CookiesData h5CookiesSync = getH5CookiesSync(context, passport, appSessionToken);
                if (callBack != null) {
                    callBack.onSuccess(h5CookiesSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * These getters return the values set by settingH5PageStyle, or the field defaults if it was
     * never called.
     */
    public int getH5pageBackground() {
        return h5pageBackground;
    }

    public int getH5pageCloseIconId() {
        return h5pageCloseIconId;
    }

    public int getH5pageTitleBackground() {
        return h5pageTitleBackground;
    }

    public int getH5pageTitleSize() {
        return h5pageTitleSize;
    }

    public int getH5pageTitleTextColor() {
        return h5pageTitleTextColor;
    }

    public int getH5pageTitleTextSize() {
        return h5pageTitleTextSize;
    }

    /**
     * Asynchronous getImageVCodeSync for the given ctoken.
     */
    public void getImageVCode(Context context, String ctoken, HttpCallBack<GetImageVCodeData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                GetImageVCodeData imageVCodeSync = getImageVCodeSync(context, ctoken);
                if (callBack != null) {
                    callBack.onSuccess(imageVCodeSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous getPhoneCodesSync. On failure, callers can still fall back to
     * getDefaultPhoneCodes.
     */
    public void getPhoneCodes(Context context, HttpCallBack<PhoneCodesData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                PhoneCodesData phoneCodesSync = getPhoneCodesSync(context);
                if (callBack != null) {
                    callBack.onSuccess(phoneCodesSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous getSecCodeSync. voice is captured and sent as "true" or "false".
     */
    public void getSecCode(Context context, String passport, String appSessionToken, String biz, boolean voice, String captcha, String ctoken, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData secCodeSync = getSecCodeSync(context, passport, appSessionToken, biz, voice, captcha, ctoken);
                if (callBack != null) {
                    callBack.onSuccess(secCodeSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous getSecurityInfoSync.
     */
    public void getSecurityInfo(Context context, String passport, String appSessionToken, HttpCallBack<SecurityInfoData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                SecurityInfoData securityInfoSync = getSecurityInfoSync(context, passport, appSessionToken);
                if (callBack != null) {
                    callBack.onSuccess(securityInfoSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous getVCodeSync. biz should be one of the Biz names.
     */
    public void getVCode(Context context, String phonecode, String mobile, @Biz String biz, boolean voice, String captcha, String ctoken, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData vCodeSync = getVCodeSync(context, phonecode, mobile, biz, voice, captcha, ctoken);
                if (callBack != null) {
                    callBack.onSuccess(vCodeSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Signature round trip followed by biometric login. A failure before the code arrives is
     * reported as JsSigException, while login failures pass through unwrapped.
     */
    public void loginByBiometrics(Context context, String passport, String token, String type, HttpCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                String jsSig = getJsSig(context);
                SettingsProvider.get(context).requestJsCode(context, jsSig, new SettingsProvider.JsCodeCallback() {
                    @Override
                    public void onJsCodeResult(String jsCode) {
                        threadHelper.doInBackGround(() -> {
                            try {
                                PassportLoginData loginByBiometricsSync = loginByBiometricsSync(context, passport, token, type, jsCode);
                                if (callBack != null) {
                                    callBack.onSuccess(loginByBiometricsSync);
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onFailure(e);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(new JsSigException(e));
                }
            }
        });
    }

    /**
     * Unlike most HttpCallBack wrappers here, failures are wrapped in ResultDetailException with
     * SERVER_EXCEPTION.
     */
    public void loginByDevice(Context context, String passport, String deviceFlag, String deviceName, String optToken, HttpCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                PassportLoginData loginByDeviceSync = loginByDeviceSync(context, passport, deviceFlag, deviceName, optToken);
                if (callBack != null) {
                    callBack.onSuccess(loginByDeviceSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(new ResultDetailException(ResultDetailException.SERVER_EXCEPTION, e));
                }
            }
        });
    }

    /**
     * getJsSig, then requestJsCode, then loginByMobileSync with the code. Signature failures are
     * wrapped in JsSigException; login failures are passed as thrown.
     */
    public void loginByMobile(Context context, String phonecode, String mobile, String mcode, HttpCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                String jsSig = getJsSig(context);
                SettingsProvider.get(context).requestJsCode(context, jsSig, new SettingsProvider.JsCodeCallback() {
                    @Override
                    public void onJsCodeResult(String jsCode) {
                        threadHelper.doInBackGround(() -> {
                            try {
                                PassportLoginData loginByMobileSync = loginByMobileSync(context, phonecode, mobile, mcode, jsCode);
                                if (callBack != null) {
                                    callBack.onSuccess(loginByMobileSync);
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onFailure(e);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(new JsSigException(e));
                }
            }
        });
    }

    @Deprecated
    public void loginByPassport(Context context, String passport, String pwd, String captcha, String ctoken, String phonecode, String mobile, String mcode, HttpCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                String jsSig = getJsSig(context);
                SettingsProvider.get(context).requestJsCode(context, jsSig, new SettingsProvider.JsCodeCallback() {
                    @Override
                    public void onJsCodeResult(String jsCode) {
                        threadHelper.doInBackGround(() -> {
                            try {
                                PassportLoginData loginByPassportSync = loginByPassportSync(context, passport, pwd, captcha, ctoken, phonecode, mobile, mcode, jsCode);
                                if (callBack != null) {
                                    callBack.onSuccess(loginByPassportSync);
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onFailure(e);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(new JsSigException(e));
                }
            }
        });
    }

    /**
     * Password login: signature, then code, then loginByPwdSync, whose encoder processes pwd.
     * Errors follow the same two-stage reporting as loginByMobile.
     */
    public void loginByPwd(Context context, String acc, String pwd, String captcha, String ctoken, String phonecode, String mobile, String mcode, HttpCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                String jsSig = getJsSig(context);
                SettingsProvider.get(context).requestJsCode(context, jsSig, new SettingsProvider.JsCodeCallback() {
                    @Override
                    public void onJsCodeResult(String jsCode) {
                        threadHelper.doInBackGround(() -> {
                            try {
                                PassportLoginData loginByPwdSync = loginByPwdSync(context, acc, pwd, captcha, ctoken, phonecode, mobile, mcode, jsCode);
                                if (callBack != null) {
                                    callBack.onSuccess(loginByPwdSync);
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onFailure(e);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(new JsSigException(e));
                }
            }
        });
    }

    /**
     * Signature round trip followed by loginBySecurityMobileSync, with the same error reporting as
     * loginByMobile.
     */
    public void loginBySecurityMobile(Context context, String phonecode, String mobile, String mcode, String passport, HttpCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                String jsSig = getJsSig(context);
                SettingsProvider.get(context).requestJsCode(context, jsSig, new SettingsProvider.JsCodeCallback() {
                    @Override
                    public void onJsCodeResult(String jsCode) {
                        threadHelper.doInBackGround(() -> {
                            try {
                                PassportLoginData loginBySecurityMobileSync = loginBySecurityMobileSync(context, phonecode, mobile, mcode, passport, jsCode);
                                if (callBack != null) {
                                    callBack.onSuccess(loginBySecurityMobileSync);
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onFailure(e);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(new JsSigException(e));
                }
            }
        });
    }

    /**
     * Uses a LoginThirdPlatformTask built from this instance and all arguments. No JS signature
     * step is involved.
     */
    public void loginByThirdPlatform(Context context, String openkey, String openid, String userid, @Platform String platform, String accesstoken, String refreshtoken, String expirein, String phonecode, String mobile, String mcode, String reqrefer, HttpCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(new LoginThirdPlatformTask(this, context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, phonecode, mobile, mcode, reqrefer, callBack));
    }

    /**
     * Uses a LoginThirdPlatformQuickTask for the case where operator data is already known,
     * skipping the authentication stage of the ten-argument overload.
     */
    public void loginByThirdPlatformQuick(Context context, String openkey, String openid, String userid, @Platform String platform, String accesstoken, String refreshtoken, String expirein, String mobile, String q_token, String q_openid, String reqrefer, @Operator String tktype, QuickCallBack<PassportLoginData> callBack) {
        threadHelper.doInNewBackGround(new LoginThirdPlatformQuickTask(this, context, openkey, openid, userid, platform, accesstoken, refreshtoken, expirein, mobile, q_token, q_openid, reqrefer, tktype, callBack));
    }

    /**
     * Asynchronous logoutSync. The device fields are sent only if both are non-empty.
     */
    public void logout(Context context, String passport, String appSessionToken, String deviceFlag, String deviceName, HttpCallBack<PassportLogoutData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                PassportLogoutData logoutSync = logoutSync(context, passport, appSessionToken, deviceFlag, deviceName);
                if (callBack != null) {
                    callBack.onSuccess(logoutSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous preDeviceSync, which always sends both device fields.
     */
    public void preDevice(Context context, String passport, String appSessionToken, String deviceFlag, String deviceName, HttpCallBack<PassportLogoutData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                PassportLogoutData preDeviceSync = preDeviceSync(context, passport, appSessionToken, deviceFlag, deviceName);
                if (callBack != null) {
                    callBack.onSuccess(preDeviceSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous preMobileValidSync.
     */
    public void preMobileValid(Context context, String passport, String mcode, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData preMobileValidSync = preMobileValidSync(context, passport, mcode);
                if (callBack != null) {
                    callBack.onSuccess(preMobileValidSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous secSetNoLoginSync.
     */
    public void secSetNoLogin(Context context, String passport, String mcode, String newpwd, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                DefaultData secSetNoLoginSync = secSetNoLoginSync(context, passport, mcode, newpwd);
                if (callBack != null) {
                    callBack.onSuccess(secSetNoLoginSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Fire-and-forget. The three-attempt upload runs in a new task, and no result or error comes
     * back.
     */
    public void uploadLog(Context context, String method, String code, String message, String mobile, String extra) {
        threadHelper.doInNewBackGround(() -> uploadLogSync(context, method, code, message, mobile, extra));
    }

    /**
     * Asynchronous userinfoSync.
     */
    public void userinfo(Context context, String passport, String appSessionToken, HttpCallBack<UserinfoData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                UserinfoData userinfoSync = userinfoSync(context, passport, appSessionToken);
                if (callBack != null) {
                    callBack.onSuccess(userinfoSync);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Signature round trip followed by verifyPwdSync. Signature failures become JsSigException,
     * and verification failures pass through unwrapped.
     */
    public void verifyPwd(Context context, String passport, String pwd, HttpCallBack<DefaultData> callBack) {
        threadHelper.doInNewBackGround(() -> {
            try {
                String jsSig = getJsSig(context);
                SettingsProvider.get(context).requestJsCode(context, jsSig, new SettingsProvider.JsCodeCallback() {
                    @Override
                    public void onJsCodeResult(String jsCode) {
                        threadHelper.doInBackGround(() -> {
                            try {
                                DefaultData verifyPwdSync = verifyPwdSync(context, passport, pwd, jsCode);
                                if (callBack != null) {
                                    callBack.onSuccess(verifyPwdSync);
                                }
                            } catch (Exception e) {
                                if (callBack != null) {
                                    callBack.onFailure(e);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(new JsSigException(e));
                }
            }
        });
    }


}
