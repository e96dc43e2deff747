/*
 * Runs on the UI thread, posted by BitmapLoadThread, to hand an error message, possibly null, to
 * the listener.
 */
package com.sohu.qianfan.net;

class ErrorDeliverRunnable implements Runnable {
    final BitmapLoadThread owner;
    final String message;

    ErrorDeliverRunnable(BitmapLoadThread owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        this.owner.listener.onLoadError(this.message);
    }
}
