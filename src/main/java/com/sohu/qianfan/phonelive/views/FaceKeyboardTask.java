package com.sohu.qianfan.phonelive.views;

import app.util2.KeyboardUtil;

/**
 * Brings the keyboard back for the text box after the smiley panel is put away.
 */
class FaceKeyboardTask implements Runnable {
    final LiveInputLayout layout;

    FaceKeyboardTask(LiveInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(layout.activity, layout.editText);
    }
}
