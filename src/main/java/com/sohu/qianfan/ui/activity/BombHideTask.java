package com.sohu.qianfan.ui.activity;

import android.view.View;

/**
 * Ten seconds after the newest bomb game broadcast, its button goes away.
 */
class BombHideTask implements Runnable {

    final ShowActivity activity;

    BombHideTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bombButton.setTag(null);
        activity.bombButton.setVisibility(View.GONE);
    }
}
