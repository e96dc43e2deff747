/*
 * Logs in through the passport server in one request: login builds a sorted form with the link's
 * values and app details, posts it with no retry, and on code 1 reads userid, apptoken and
 * passport from the reply's message JSON into UserPrefs and the cookies. Only after storing does
 * it post onLoginSuccess to the handler. The destroyed flag is the one state shared between
 * onDestroy5 and that posted task.
 */
package app.util2;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.loginModule.module.bean.UserLoginBean;

import org.json.JSONObject;

import java.util.TreeMap;

import app.agent.AppKeyInfo;
import app.log.qf.Logger;
import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;
import app.runtime.DeviceInfo;
import app.runtime.LegacyResultDeserializer;
import app.util.CookieHelper;
import app.util.ToastUtils;
import app.util.UserPrefs;

/**
 * Logs in with the passport a partner app hands over when it opens this app to go live (gid, pp,
 * token, partner from the link). The session is stored as after any SSO login, and the callback
 * runs on the given handler's thread. A reply that comes after the host screen is destroyed is
 * still stored, but no longer reported.
 */
public class LoginHelper extends BaseLifecycleDelegate {
    private static final String LOGIN_URL = "https://sso.login.example/app/login_v2.do";

    public interface LoginCallback {
        void onLoginSuccess();
    }

    /**
     * Optional; a null callback still lets the login be stored and simply reports nothing.
     */
    private final LoginCallback callback;
    private final Handler handler;
    /**
     * Written by onDestroy5 and read inside the task posted to handler, so it is checked when the
     * task runs, not when the reply arrives.
     */
    private boolean destroyed;

    public LoginHelper(LoginCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * gid, pp and token are put even when null, while partner is added only when it is neither
     * null nor empty.
     */
    public void login(String gid, String pp, String token, String partner) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("gid", gid);
        param.put("pp", pp);
        param.put("token", token);
        if (!TextUtils.isEmpty(partner)) {
            param.put("partner", partner);
        }
        param.put("appvs", DeviceInfo.getInstance().getAppVersion());
        param.put("appid", "YOUR_APP_ID");
        param.put("ua", AppKeyInfo.getUserAgent());
        // setRetry(false) sends the login once; a failed attempt is not repeated by the request
        // itself.
        HttpRequest.post(LOGIN_URL, param)
                .setInterceptor(LegacyResultDeserializer.create())
                .setRetry(false)
                .enqueue(new ResponseCallback<UserLoginBean>() {
                    @Override
                    public void onResponse(@NonNull Response<UserLoginBean> rs) throws Exception {
                        super.onResponse(rs);
                        // Any code other than 1 shows the body as a toast and stores nothing, so
                        // the callback never fires for it.
                        if (rs.getCode() != 1) {
                            ToastUtils.showToastDefault(rs.getBody());
                            return;
                        }
                        // The message must be JSON object text, or the constructor throws and
                        // nothing is saved; a missing key reads as "" through optString.
                        JSONObject obj = new JSONObject(rs.getMessage());
                        String userId = obj.optString("userid", "");
                        String appToken = obj.optString("apptoken", "");
                        UserPrefs.saveLogin(userId);
                        UserPrefs.saveToken(appToken);
                        UserPrefs.savePassport(obj.optString("passport", ""));
                        // The app token is passed along with the headers when the reply's cookies
                        // are saved.
                        CookieHelper.saveCookiesFromResponse(rs.getHeaders(), appToken);
                        Logger.d("LoginHelper", "partner login done, uid=" + userId);
                        // The callback is moved onto the handler's thread only after every value
                        // above has been stored.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed && callback != null) {
                                    callback.onLoginSuccess();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroy5() {
        // The flag is set before the base class's own teardown runs.
        destroyed = true;
        super.onDestroy5();
    }
}
