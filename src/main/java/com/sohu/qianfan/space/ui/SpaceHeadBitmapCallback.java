/*
 * Receives a loaded bitmap for SpaceHeadFragment and does not touch any views itself. It wraps the
 * bitmap as the obj of an Event with code 1 and posts that to the fragment.
 */
package com.sohu.qianfan.space.ui;

import android.graphics.Bitmap;

import app.runtime.Event;
import com.sohu.qianfan.utils.BitmapUtils;

class SpaceHeadBitmapCallback implements BitmapUtils.BitmapCallback {
    final SpaceHeadFragment fragment;

    SpaceHeadBitmapCallback(SpaceHeadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap) {
        Event message = new Event(1);
        message.obj = loadedBitmap;
        fragment.postEvent(message);
    }
}
