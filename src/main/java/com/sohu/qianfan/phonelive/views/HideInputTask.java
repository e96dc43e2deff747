package com.sohu.qianfan.phonelive.views;

import android.view.View;

/**
 * Takes the input bar away once the keyboard and the smiley panel have gone down.
 */
class HideInputTask implements Runnable {
    final LiveInputLayout layout;

    HideInputTask(LiveInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setVisibility(View.GONE);
    }
}
