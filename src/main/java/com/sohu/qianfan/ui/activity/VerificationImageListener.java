package com.sohu.qianfan.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.sohu.qianfan.net.BitmapLoadThread;

/**
 * The picture captcha of RegisterActivity1: shows the image and keeps the cookie it came with,
 * which the code requests then send so the server can check the typed code against it.
 */
class VerificationImageListener implements BitmapLoadThread.BitmapListener {

    final RegisterActivity1 activity;

    VerificationImageListener(RegisterActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String cookie) {
        activity.verificText.setVisibility(View.INVISIBLE);
        activity.verificImage.setVisibility(View.VISIBLE);
        activity.verificImage.setImageBitmap(bitmap);
        activity.verifyToken = cookie;
        // A typed answer belonged to the old image.
        activity.codeEdit.setText("");
        // After a rejected code the new image takes the focus to its field, once.
        if (activity.isVerifying) {
            activity.codeEdit.requestFocus();
            activity.isVerifying = false;
        }
    }

    @Override
    public void onLoadError(String errMsg) {
        activity.verificText.setVisibility(View.VISIBLE);
        activity.verificImage.setVisibility(View.INVISIBLE);
    }
}
