package com.sohu.qianfan.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the layout outside its panels closes them.
 */
class ShowMoreTouchListener implements View.OnTouchListener {

    final ShowMoreLayout layout;

    ShowMoreTouchListener(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layout.hidePanels();
        }
        return true;
    }
}
