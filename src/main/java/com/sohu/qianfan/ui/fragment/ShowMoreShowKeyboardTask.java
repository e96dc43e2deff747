package com.sohu.qianfan.ui.fragment;

import app.util2.KeyboardUtil;

/**
 * Opens the keyboard on the input once the emoji panel is closed (posted 200 ms later).
 */
class ShowMoreShowKeyboardTask implements Runnable {

    final ShowMoreLayout layout;

    ShowMoreShowKeyboardTask(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(layout.activity, layout.inputEdit);
    }
}
