package com.sohu.qianfan.ui.activity;

import android.view.View;

/**
 * After a failed guard purchase, closes the result and goes back to the purchase screen that started it.
 */
class RetryClickListener implements View.OnClickListener {

    final BuyGuardResultActivity activity;

    RetryClickListener(BuyGuardResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
