/*
 * Runs on the UI thread to pass the decoded bitmap, possibly null, and the owner's Set-Cookie
 * value to the listener.
 */
package com.sohu.qianfan.net;

import android.graphics.Bitmap;

class BitmapDeliverRunnable implements Runnable {
    final BitmapLoadThread owner;
    final Bitmap bitmap;

    BitmapDeliverRunnable(BitmapLoadThread owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.owner.listener.onBitmapLoaded(this.bitmap, this.owner.cookie);
    }
}
