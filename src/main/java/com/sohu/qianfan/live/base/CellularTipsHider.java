/*
 * A Runnable that, when run, hides the activity's cellular tips view by setting it to GONE.
 */
package com.sohu.qianfan.live.base;

import android.view.View;

class CellularTipsHider implements Runnable {

    final BaseLiveShowActivity activity;

    CellularTipsHider(BaseLiveShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cellularTipsView.setVisibility(View.GONE);
    }
}
