/*
 * Closes the bind result screen. Only when bindState is 1 does it return RESULT_OK with the bound
 * cell under "EXTRA_BIND_CELL"; otherwise it finishes with no result set.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.view.View;

class BindResultClickListener implements View.OnClickListener {
    final BindPhoneResultActivity activity;

    BindResultClickListener(BindPhoneResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.bindState == 1) {
            Intent intent = activity.getIntent();
            intent.putExtra("EXTRA_BIND_CELL", activity.cell);
            activity.setResult(BindPhoneResultActivity.RESULT_OK, intent);
        }
        activity.finish();
    }
}
