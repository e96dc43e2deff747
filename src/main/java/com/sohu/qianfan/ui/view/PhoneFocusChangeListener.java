package com.sohu.qianfan.ui.view;

import android.view.View;

/**
 * The input taking focus means typing: the emoji panel closes and the face icon comes back.
 */
class PhoneFocusChangeListener implements View.OnFocusChangeListener {

    final PhoneMenuMoreLayout layout;

    PhoneFocusChangeListener(PhoneMenuMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            layout.setKeyboardShown(true);
        }
    }
}
