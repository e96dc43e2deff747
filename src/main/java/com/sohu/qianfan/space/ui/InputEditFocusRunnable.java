/*
 * Focuses InputEditFragment's input field and then shows the keyboard for it, so the keyboard is
 * shown only after the field has asked for focus.
 */
package com.sohu.qianfan.space.ui;

import app.util2.KeyboardUtil;


class InputEditFocusRunnable implements Runnable {
    final InputEditFragment fragment;

    InputEditFocusRunnable(InputEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.inputEdit.requestFocus();
        KeyboardUtil.showKeyboard(fragment.getContext(), fragment.inputEdit);
    }
}
