package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * Closes a screen from its title bar's back button.
 */
class BackClickListener implements View.OnClickListener {

    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
