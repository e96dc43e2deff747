/*
 * Hides the rebind warning view again; RebindCallback posts it three seconds after showing the
 * warning.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class HideWarningRunnable implements Runnable {

    final RebindCallback callback;

    HideWarningRunnable(RebindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the view's layout space, so the screen does not shift.
        callback.activity.warnView.setVisibility(View.INVISIBLE);
    }
}
