/*
 * Wraps the Tencent SDK for QQ login. The constructor restores a saved open ID and access token.
 * Either login variant saves the new tokens to the SDK and to local storage when login completes.
 * The host activity must pass its results to onActivityResult so that the current listener gets
 * the login result. The dialog variant goes on to fetch the QQ user info and then signs in to the
 * app through LoginManager, dismissing the dialog on every end path. release drops all references
 * and dismisses the dialog.
 */
package app.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.util.ToastUtils;
import app.log.qf.Logger;
import app.login2.LoginManager;
import app.runtime.AppIdHelper;
import nordeto.QqSessionStore;

import org.json.JSONObject;

public class QqLoginHelper {
    /**
     * Replaced by each login call, and read by onActivityResult. After release it is null, so
     * results are dropped.
     */
    public IUiListener listener;
    public Tencent tencent;
    public Activity activity;
    /**
     * Set only by login(Dialog). Every end path of that flow dismisses it when it is not null.
     */
    public Dialog dialog;

    public QqLoginHelper(Activity activity) {
        // Created with the application context, while login and UserInfo use the activity.
        tencent = Tencent.createInstance(AppIdHelper.getAppId(), BaseApplication.getAppContext());
        this.activity = activity;
        //读本地
        tencent.setOpenId(QqSessionStore.getOpenId(activity));
        // Restores the session saved by saveTokens, so isSessionValid can succeed without a new
        // login.
        tencent.setAccessToken(QqSessionStore.getAccessToken(activity), QqSessionStore.getExpiresIn(activity));
    }

    //令牌保存到本地
    public final void saveTokens(JSONObject values) {
        // optString gives "" and optLong gives 0 for missing keys, so a partial response saves
        // empty values instead of throwing.
        String openId = values.optString("openid");
        String accessToken = values.optString("access_token");
        long expiresIn = values.optLong("expires_in");
        //给tencent设置，并且写入本地
        tencent.setOpenId(openId);
        // The SDK takes the expiry as a string, while storage keeps it as a long.
        tencent.setAccessToken(accessToken, String.valueOf(expiresIn));
        QqSessionStore.saveSession(BaseApplication.getAppContext(), openId, accessToken, expiresIn);
    }

    /**
     * This variant goes on to the app sign-in and reports to the user only through the dialog and
     * toasts.
     */
    public void login(Dialog dialog) {
        this.dialog = dialog;
        listener = new IUiListener() {

            @Override
            public void onCancel() {
                // Cancel and error here only dismiss the dialog, with no toast.
                if (QqLoginHelper.this.dialog != null) {
                    QqLoginHelper.this.dialog.dismiss();
                }
            }

            @Override
            public void onComplete(Object values) {
                // Assumes the SDK hands back a JSONObject. Tokens are saved before the user info
                // is requested, because that request reads tencent.getQQToken().
                saveTokens((JSONObject) values);
                fetchUserInfo();
            }

            @Override
            public void onError(UiError e) {
                if (QqLoginHelper.this.dialog != null) {
                    QqLoginHelper.this.dialog.dismiss();
                }
            }

            @Override
            public void onWarning(int code) {

            }

        };
        // Both login variants set this flag on the SDK before calling tencent.login.
        Tencent.setIsPermissionGranted(true);
        tencent.login(activity, "get_simple_userinfo", listener);
    }

    /**
     * Logs in, stores the tokens, then hands the QQ user info, or the failure, to userInfoListener.
     */
    public void login(final IUiListener userInfoListener) {
        // Nothing here touches the dialog. The user info result goes straight to the caller's
        // listener.
        listener = new IUiListener() {

            @Override
            public void onCancel() {
                userInfoListener.onCancel();
            }

            @Override
            public void onComplete(Object values) {
                saveTokens((JSONObject) values);
                new UserInfo(activity, tencent.getQQToken()).getUserInfo(userInfoListener);
            }

            @Override
            public void onError(UiError e) {
                userInfoListener.onError(e);
            }
        };
        Tencent.setIsPermissionGranted(true);
        tencent.login(activity, "get_simple_userinfo", listener);
    }

    /**
     * Returns the SDK's SSO support check, the same value as isSupportSsoLogin.
     */
    public boolean isQqInstalled() {
        return isSupportSsoLogin();
    }

    public String getOpenId() {
        return tencent.getOpenId();
    }

    public String getAccessToken() {
        return tencent.getAccessToken();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is forwarded, and only while a listener is set. Other results
        // are ignored.
        if (requestCode == 11101 && listener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    public boolean isSupportSsoLogin() {
        boolean isSupport = tencent.isSupportSSOLogin(activity);
        return isSupport;
    }

    /**
     * 释放资源
     */
    public void release() {
        // After release, tencent and activity are null. fetchUserInfo then finds no session and,
        // with the dialog also cleared, does nothing.
        if (null != activity) {
            activity = null;
        }
        if (null != tencent) {
            tencent = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (listener != null) {
            listener = null;
        }

    }

    /**
     * 获取其他用户信息
     */
    public final void fetchUserInfo() {
        // Without a valid session only the dialog is dismissed.
        if (tencent != null && tencent.isSessionValid()) {
            // A local listener that shadows the field, so onActivityResult keeps sending results
            // to the login listener.
            IUiListener listener = new IUiListener() {

                @Override
                public void onCancel() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }

                @Override
                public void onComplete(Object o) {
                    try {
                        JSONObject response = new JSONObject(o.toString());
                        // A ret of 0 means success. A missing ret or non-JSON text throws, and the
                        // catch below handles it.
                        int ret = response.getInt("ret");
                        if (ret == 0) {
                            // LoginManager's callback dismisses the dialog only when the app
                            // sign-in is done.
                            final LoginManager manager = new LoginManager(activity, new LoginManager.LoginCallback() {
                                @Override
                                public void onDone() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // Passes the SDK app ID, the open ID twice, the access token and the
                            // platform name "qq".
                            manager.loginWithPlatformSdk(tencent.getAppId(), tencent.getOpenId(), tencent.getOpenId(), tencent.getAccessToken(), "qq");
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e1) {
                        // Any exception while parsing or starting the sign-in logs, dismisses the
                        // dialog and shows the failure toast.
                        Logger.error("xx", e1.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.showToastRes(R.string.access_failure);
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    // Unlike login's onError, this one also shows the access failure toast.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtils.showToastRes(R.string.access_failure);
                }

                @Override
                public void onWarning(int code) {

                }
            };
            UserInfo info = new UserInfo(activity, tencent.getQQToken());
            info.getUserInfo(listener);
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }
}
