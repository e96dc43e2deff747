package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.g_2;

import dialogs.LoginManager;

class QqLoginListener implements IUiListener {

    final LoginActivity activity;

    QqLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object o) {
        AppLogger.e("xx", "user = " + o.toString());
        try {
            g_2 userInfo = new g_2(o.toString());
            if (userInfo.d("") == 0) {
                String openId = activity.qqLoginHelper.getOpenId();
                String accessToken = activity.qqLoginHelper.getAccessToken();
                String nickname = userInfo.r("nickname");
                new LoginManager(activity.context,
                        new QqLoginDismissListener(this)).login(openId, null, accessToken, nickname, "qq");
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
