/*
 * Login callback that dismisses the login screen's loading dialog when onDone runs, reaching the
 * activity through the wrapping listener.
 */
package com.sohu.qianfan.ui.activity;

import app.login2.LoginManager;

class QqLoginDismissListener implements LoginManager.LoginCallback {

    final QqLoginListener listener;

    QqLoginDismissListener(QqLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        listener.activity.loadingDialog.dismiss();
    }
}
