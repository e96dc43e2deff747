/*
 * Removes every child of the layout held by its LayoutRemoveAnimatorListener when the delayed post
 * fires.
 */
package com.sohu.qianfan.utils;

class LayoutRemoveRunnable implements Runnable {
    final LayoutRemoveAnimatorListener listener;

    LayoutRemoveRunnable(final LayoutRemoveAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.layout.removeAllViews();
    }
}
