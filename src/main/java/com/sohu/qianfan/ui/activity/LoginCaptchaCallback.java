/*
 * Receives the result of loading a captcha bitmap for the login screen. On success it swaps the
 * refresh hint for the image and keeps the request tag as the auth token. On failure it shows the
 * hint again and hides the image.
 */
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
        activity.captchaRefreshText.setVisibility(View.INVISIBLE);
        activity.captchaImage.setVisibility(View.VISIBLE);
        activity.captchaImage.setImageBitmap(bitmap);
        activity.authToken = requestTag;
        // Old input is cleared because it was typed for the previous image.
        activity.captchaInput.setText("");
        // The flag works only once: focus moves to the input, then the flag is cleared so later
        // reloads leave focus where it is.
        if (activity.focusCodeInput) {
            activity.captchaInput.requestFocus();
            activity.focusCodeInput = false;
        }
    }

    @Override
    public void onLoadError(String requestTag) {
        activity.captchaRefreshText.setVisibility(View.VISIBLE);
        activity.captchaImage.setVisibility(View.INVISIBLE);
    }
}
