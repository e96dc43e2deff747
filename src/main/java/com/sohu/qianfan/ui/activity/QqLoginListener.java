/*
 * Receives the result of a third-party authorization. On completion it parses the returned user
 * info. When the checked field is 0, it passes the helper's open id and access token plus the
 * nickname to LoginManager with the "qq" type. Any other value, a parse error, an error or a
 * cancel dismisses the loading dialog, and errors also toast an access failure.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import app.login2.LoginManager;

class QqLoginListener implements IUiListener {

    final LoginActivity activity;

    QqLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object o) {
        AppLogger.e("xx", "user = " + o.toString());
        try {
            JSONObject userInfo = new JSONObject(o.toString());
            if (userInfo.getInt("") == 0) {
                String openId = activity.qqLoginHelper.getOpenId();
                String accessToken = activity.qqLoginHelper.getAccessToken();
                String nickname = userInfo.optString("nickname");
                // The loading dialog stays up here and is dismissed by QqLoginDismissListener when
                // LoginManager calls onDone.
                new LoginManager(activity.context,
                        new QqLoginDismissListener(this)).loginWithThirdParty(openId, null, accessToken, nickname, "qq");
            } else {
                activity.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            AppLogger.e("xx", e.getMessage());
            e.printStackTrace();
            activity.loadingDialog.dismiss();
            ToastUtils.showResShort(activity.context, R.string.access_failure);
        }
    }

    @Override
    public void onError(UiError error) {
        activity.loadingDialog.dismiss();
        ToastUtils.showResShort(activity.context, R.string.access_failure);
    }

    @Override
    public void onCancel() {
        activity.loadingDialog.dismiss();
    }
}
