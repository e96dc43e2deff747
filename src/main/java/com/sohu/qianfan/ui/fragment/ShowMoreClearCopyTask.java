package com.sohu.qianfan.ui.fragment;

/**
 * Three seconds after the hidden log copy fired, the tap count starts over.
 */
class ShowMoreClearCopyTask implements Runnable {

    final ShowMoreLayout layout;

    ShowMoreClearCopyTask(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.copyClickCount = 0;
    }
}
