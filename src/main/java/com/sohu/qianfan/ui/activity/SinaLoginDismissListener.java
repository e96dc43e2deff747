package com.sohu.qianfan.ui.activity;

import dialogs.LoginManager;

class SinaLoginDismissListener implements LoginManager.LoginListener {

    final SinaLoginListener listener;

    SinaLoginDismissListener(SinaLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        listener.activity.loadingDialog.dismiss();
    }
}
