package com.sohu.qianfan.ui.activity;

import android.view.View;

/**
 * Hides one of RegisterActivity1's tips again after it was shown.
 */
class TipHideTask implements Runnable {

    final RegisterActivity1 activity;
    final View view;

    TipHideTask(RegisterActivity1 activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
