/*
 * Holds a reference to the gif panel; its onClick has an empty body, so clicks do nothing.
 */
package com.sohu.qianfan.view;

import android.view.View;

class GifPanelClickListener implements View.OnClickListener {

    final FanGifPanelLayout panel;

    GifPanelClickListener(FanGifPanelLayout fanGifPanelWindow) {
        this.panel = fanGifPanelWindow;
    }

    @Override
    public void onClick(View v) {
    }
}
