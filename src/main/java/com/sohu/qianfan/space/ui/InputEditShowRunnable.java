/*
 * Toggles InputEditFragment's emoji panel when run, so the result depends on the panel's state at
 * that moment.
 */
package com.sohu.qianfan.space.ui;

class InputEditShowRunnable implements Runnable {
    final InputEditFragment fragment;

    InputEditShowRunnable(InputEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.toggleEmojiPanel();
    }
}
