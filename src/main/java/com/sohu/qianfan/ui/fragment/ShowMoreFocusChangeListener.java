package com.sohu.qianfan.ui.fragment;

import android.view.View;

/**
 * The input taking focus means typing: the emoji panel closes and the face icon comes back.
 */
class ShowMoreFocusChangeListener implements View.OnFocusChangeListener {

    final ShowMoreLayout layout;

    ShowMoreFocusChangeListener(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            layout.setKeyboardShown(true);
        }
    }
}
