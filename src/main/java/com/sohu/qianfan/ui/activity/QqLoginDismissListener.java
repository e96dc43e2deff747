package com.sohu.qianfan.ui.activity;

import dialogs.LoginManager;

class QqLoginDismissListener implements LoginManager.LoginListener {

    final QqLoginListener listener;

    QqLoginDismissListener(QqLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        listener.activity.loadingDialog.dismiss();
    }
}
