package com.sohu.qianfan.phonelive.views;

import android.view.View;

/**
 * When the text box takes focus the keyboard comes up, so the smiley panel goes away.
 */
class InputFocusListener implements View.OnFocusChangeListener {
    final LiveInputLayout layout;

    InputFocusListener(LiveInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            layout.setPanelMode(true);
        }
    }
}
