/*
 * Hides the captured view with GONE when run, so it no longer takes layout space, unlike
 * INVISIBLE.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class HideViewRunnable implements Runnable {

    final RegisterOrMobileLoginActivity activity;

    final View view;

    HideViewRunnable(RegisterOrMobileLoginActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
