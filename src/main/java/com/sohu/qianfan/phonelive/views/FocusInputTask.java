package com.sohu.qianfan.phonelive.views;

import app.util2.KeyboardUtil;

/**
 * Opens the keyboard for the text box once it holds the focus.
 */
class FocusInputTask implements Runnable {
    final LiveInputLayout layout;

    FocusInputTask(LiveInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(layout.activity, layout.editText);
    }
}
