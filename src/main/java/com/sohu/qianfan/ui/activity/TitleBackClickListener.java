package com.sohu.qianfan.ui.activity;

import android.view.View;

/**
 * Closes the result screen from its title bar.
 */
class TitleBackClickListener implements View.OnClickListener {

    final ResultCallBackActivity activity;

    TitleBackClickListener(ResultCallBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
