/*
 * Click handler that calls finishBinding with an empty string, the same method BindPhoneCallback
 * calls with the bound number on success.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class ClearPhoneClickListener implements View.OnClickListener {

    ClearPhoneClickListener(final BindPhoneActivity activity) {
        this.activity = activity;
    }

    final BindPhoneActivity activity;

    @Override
    public void onClick(View v) {
        activity.finishBinding("");
    }
}
