package com.sohu.qianfan.ui.activity;

import android.view.View;

/**
 * Closes the guard purchase result from its title bar.
 */
class ResultBackClickListener implements View.OnClickListener {

    final BuyGuardResultActivity activity;

    ResultBackClickListener(BuyGuardResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
