/*
 * Click handler for the retry control, delegating to WebViewActivity.retryLoad, where all reload
 * logic lives.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class WebRetryClickListener implements View.OnClickListener {

    WebRetryClickListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    final WebViewActivity activity;

    @Override
    public void onClick(View v) {
        activity.retryLoad();
    }
}
