/*
 * Finishes CallbackActivity on any click of the view it is attached to.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class CallbackClickListener implements View.OnClickListener {
    final CallbackActivity activity;

    CallbackClickListener(CallbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
