/*
 * Login callback that closes the login screen's loading dialog once LoginManager reports it is
 * done, going through the enclosing listener.
 */
package com.sohu.qianfan.ui.activity;

import app.login2.LoginManager;

class SinaLoginDismissListener implements LoginManager.LoginCallback {

    final SinaLoginListener listener;

    SinaLoginDismissListener(SinaLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        listener.activity.loadingDialog.dismiss();
    }
}
