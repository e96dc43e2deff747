/*
 * Sets the given text view to GONE when run, so it stops drawing and gives up its layout space.
 */
package com.sohu.qianfan.live.module.bomb;

import android.view.View;
import android.widget.TextView;

class HideViewRunnable implements Runnable {
    final BombGameDialog owner;
    final TextView view;

    HideViewRunnable(BombGameDialog bombGameDialog, TextView textView) {
        this.owner = bombGameDialog;
        this.view = textView;
    }

    @Override
    public void run() {
        this.view.setVisibility(View.GONE);
    }
}
