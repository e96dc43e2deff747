/*
 * Submits feedback on click, passing null as FeedBackActivity.submit's argument.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class FeedBackClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submit(null);
    }
}
