package com.sohu.qianfan.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the layout outside its panels closes them.
 */
class PhoneTouchListener implements View.OnTouchListener {

    final PhoneMenuMoreLayout layout;

    PhoneTouchListener(PhoneMenuMoreLayout layout) {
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
