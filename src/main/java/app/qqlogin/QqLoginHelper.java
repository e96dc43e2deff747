/*
 * Runs a third-party login through the Tencent SDK. The constructor restores any saved session,
 * login starts authorization, and the host activity forwards results through onActivityResult. A
 * completed authorization is saved and followed by a profile fetch, whose nickname is passed with
 * the open id and token to LoginManager. The loading dialog given to login is dismissed on errors,
 * on cancellation and when the server login finishes. release drops the activity, SDK instance,
 * listener and dialog, after which a late profile fetch does nothing.
 */
package app.qqlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.log.qf.Logger;
import app.login2.LoginManager;
import app.runtime.AppIdHelper;
import app.stat.StatReporter;
import app.util.LoginLogger;
import app.util.ToastUtils;
import nordeto.QqSessionStore;

import org.json.JSONObject;

public class QqLoginHelper {
    public Tencent tencent;
    public Activity activity;
    public IUiListener loginListener;

    public Dialog loadingDialog;

    public QqLoginHelper(Activity activity) {
        // The SDK instance is built with the app id and application context, then seeded with the
        // stored open id, token and expiry so a previous session can be reused.
        tencent = Tencent.createInstance(AppIdHelper.getAppId(), BaseApplication.getAppContext());
        this.activity = activity;
        tencent.setOpenId(QqSessionStore.getOpenId(activity));
        tencent.setAccessToken(QqSessionStore.getAccessToken(activity), QqSessionStore.getExpiresIn(activity));
    }

    public final void saveLoginInfo(JSONObject values) {
        // Reads the open id, access token and expires_in from the authorization response; the SDK
        // takes the expiry as a string, while the session store keeps the numeric value.
        String openId = values.optString("openid");
        String accessToken = values.optString("access_token");
        long expiresIn = values.optLong("expires_in");
        tencent.setOpenId(openId);
        tencent.setAccessToken(accessToken, String.valueOf(expiresIn));
        QqSessionStore.saveSession(BaseApplication.getAppContext(), openId, accessToken, expiresIn);
    }

    public void login(Dialog dialog) {
        this.loadingDialog = dialog;
        // A new listener is made for each login call and kept in a field, because onActivityResult
        // must hand the same listener to the SDK.
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The completed authorization is cast to JSONObject and stored through
                // saveLoginInfo before fetchUserInfo runs, since the profile fetch reads the token
                // from the SDK instance.
                JSONObject values = (JSONObject) o;
                saveLoginInfo(values);
                fetchUserInfo();
            }

            @Override
            public void onError(UiError uiError) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void onWarning(int code) {

            }
        };
        //发起登录
        tencent.login(activity, "get_simple_userinfo", loginListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request code is handled, and only while a login listener exists, so
        // results that arrive after release are ignored.
        if (requestCode == Constants.REQUEST_LOGIN) {
            if (loginListener != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            }
        }
    }

    public boolean isSsoLoginSupported() {
        return tencent.isSupportSSOLogin(activity);
    }

    public void release() {
        // Drops the references so this helper no longer holds the activity or the dialog; the
        // dialog is dismissed before its reference is cleared.
        if (activity != null) {
            activity = null;
        }
        if (tencent != null) {
            tencent = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (loginListener != null) {
            loginListener = null;
        }
    }

    public final void fetchUserInfo() {
        // Skips the profile fetch after release() or when the token is not valid, and only
        // dismisses the dialog.
        if (tencent != null && tencent.isSessionValid()) {
            UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        // ret must be 0 for success. getInt throws when ret is absent, and that
                        // case, like malformed JSON, lands in the catch block with a toast, a log
                        // line and a stat report.
                        int code = jsonObject.getInt("ret");
                        if (code == 0) {
                            String openId = tencent.getOpenId();
                            String accessToken = tencent.getAccessToken();
                            String nickname = jsonObject.optString("nickname");
                            // On success the dialog stays open until LoginManager calls onDone;
                            // the open id and token are read back from the SDK instance, and the
                            // profile response supplies only the nickname.
                            LoginManager loginManager = new LoginManager(activity, new LoginManager.LoginCallback() {

                                @Override
                                public void onDone() {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            loginManager.loginWithThirdParty(openId, null, accessToken, nickname, "qq");
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("xx", e.getMessage());
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showToastRes(R.string.access_failure);
                        LoginLogger.log("#进行qq授权，授权失败2");
                        // Both failure reports pass the same numeric arguments and differ only in
                        // the reason text, which separates this parse failure from the SDK error
                        // handled in onError.
                        StatReporter.report(120003, 120,
                                StatReporter.ParamBuilder.obtain().put("type", "qq").put("reason", "授权失败2").toJsonAndRecycle());
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToastRes(R.string.access_failure);
                    StatReporter.report(120003,
                            120,
                            StatReporter.ParamBuilder.obtain().put("type", "qq").put("reason", "授权失败1").toJsonAndRecycle());
                    LoginLogger.log("#进行qq授权，授权失败");
                }

                @Override
                public void onCancel() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onWarning(int code) {

                }
            });
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
