package com.sohu.qianfan.ui.view;

import app.util2.KeyboardUtil;

/**
 * Opens the keyboard on the input once the emoji panel is closed (posted 200 ms later).
 */
class PhoneShowKeyboardTask implements Runnable {

    final PhoneMenuMoreLayout layout;

    PhoneShowKeyboardTask(PhoneMenuMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(layout.activity, layout.inputEdit);
    }
}
