package com.sohu.qianfan.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.sohu.qianfan.net.BitmapLoadThread;

class LoginCaptchaCallback implements BitmapLoadThread.BitmapListener {

    final LoginActivity activity;

    LoginCaptchaCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String requestTag) {
        activity.verificationText.setVisibility(View.INVISIBLE);
        activity.verificationImage.setVisibility(View.VISIBLE);
        activity.verificationImage.setImageBitmap(bitmap);
        activity.requestTag = requestTag;
        activity.codeInput.setText("");
        if (activity.focusCodeInput) {
            activity.codeInput.requestFocus();
            activity.focusCodeInput = false;
        }
    }

    @Override
    public void onLoadError(String requestTag) {
        activity.verificationText.setVisibility(View.VISIBLE);
        activity.verificationImage.setVisibility(View.INVISIBLE);
    }
}
