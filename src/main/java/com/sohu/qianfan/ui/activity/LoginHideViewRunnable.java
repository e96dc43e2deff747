/*
 * Runnable that sets the given view to GONE, which hides it and also removes the space it took in
 * the layout.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class LoginHideViewRunnable implements Runnable {

    final LoginActivity activity;
    final View view;

    LoginHideViewRunnable(LoginActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
