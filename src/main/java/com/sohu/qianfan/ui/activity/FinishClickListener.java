/*
 * Click listener that closes PayResultActivity by calling finish on whatever view it is attached
 * to.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final PayResultActivity activity;

    FinishClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
