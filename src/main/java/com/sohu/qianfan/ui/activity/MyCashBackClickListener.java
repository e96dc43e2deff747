/*
 * Back handling for the cash screen. When the result layout exists and is visible, it returns to
 * the exchange content; otherwise it performs normal back navigation.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class MyCashBackClickListener implements View.OnClickListener {

    final MyCashActivity activity;

    MyCashBackClickListener(MyCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.resultLayout != null
                && activity.resultLayout.getVisibility() == View.VISIBLE) {
            activity.showExchangeContent();
        } else {
            activity.onBackPressed();
        }
    }
}
