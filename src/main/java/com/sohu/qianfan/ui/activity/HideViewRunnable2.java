/*
 * Hides BindPhoneActivity's wrong-number hint with INVISIBLE, so the view keeps its layout space
 * and nothing shifts.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class HideViewRunnable2 implements Runnable {

    HideViewRunnable2(final BindPhoneActivity activity) {
        this.activity = activity;
    }

    final BindPhoneActivity activity;

    @Override
    public void run() {
        activity.wrongCellHint.setVisibility(View.INVISIBLE);
    }
}
