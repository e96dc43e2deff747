/*
 * Passes a successful third-party authorization on to LoginManager, with the user's id, access
 * token and nickname, the "sina" type and a null second argument. On success the loading dialog
 * stays until SinaLoginDismissListener runs. Failure and cancel both dismiss it, and only failure
 * also toasts an access failure.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ToastUtils;

import app.login2.LoginManager;
import sina.SinaShareHelper;
import weibo.WeiboUser;

class SinaLoginListener implements SinaShareHelper.LoginCallback {

    final LoginActivity activity;

    SinaLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(WeiboUser user, String accessToken) {
        AppLogger.e("xx", user.toString());
        new LoginManager(activity.context, new SinaLoginDismissListener(this)).
                loginWithThirdParty(user.id, null, accessToken, user.nickname, "sina");
    }

    @Override
    public void onFailure() {
        activity.loadingDialog.dismiss();
        ToastUtils.showResShort(activity.context, R.string.access_failure);
    }

    @Override
    public void onCancel() {
        activity.loadingDialog.dismiss();
    }
}
