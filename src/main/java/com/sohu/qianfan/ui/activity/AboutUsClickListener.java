/*
 * Forwards each click on the view it is attached to straight to AboutUsActivity.onIconClicked and
 * keeps no state of its own.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

class AboutUsClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onIconClicked();
    }
}
