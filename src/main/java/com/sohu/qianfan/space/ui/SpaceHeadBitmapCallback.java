package com.sohu.qianfan.space.ui;

import android.graphics.Bitmap;

import com.sohu.qianfan.base.Message2;
import com.sohu.qianfan.utils.BitmapUtils;

class SpaceHeadBitmapCallback implements BitmapUtils.BitmapCallback {
    final SpaceHeadFragment fragment;

    SpaceHeadBitmapCallback(SpaceHeadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap) {
        // Delivered as message 1, which SpaceHeadFragment.onMessage sets on bgView.
        Message2 message = new Message2(1);
        message.obj = loadedBitmap;
        fragment.postMessage(message);
    }
}
