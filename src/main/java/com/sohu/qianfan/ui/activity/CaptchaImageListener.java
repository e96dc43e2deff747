/*
 * Receives the result of a captcha image download and switches between the image and a fallback
 * text view. On success it also stores the request tag and clears any code typed for the old
 * image.
 */
package com.sohu.qianfan.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.sohu.qianfan.net.BitmapLoadThread;

class CaptchaImageListener implements BitmapLoadThread.BitmapListener {

    final RegisterOrMobileLoginActivity activity;

    CaptchaImageListener(RegisterOrMobileLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onBitmapLoaded(final Bitmap bitmap, String tag) {
        activity.verificationTextView.setVisibility(View.INVISIBLE);
        activity.verificationImage.setVisibility(View.VISIBLE);
        activity.verificationImage.setImageBitmap(bitmap);
        // LoginRegisterResponseListener later sends this tag on as the "cookie" extra.
        activity.requestTag = tag;
        activity.verificationCodeEdit.setText("");
        // sendingCode is set by response listeners before they refresh the image with
        // performClick. Only then does the input take focus, and the flag is cleared so later
        // refreshes leave focus alone.
        if (activity.sendingCode) {
            activity.verificationCodeEdit.requestFocus();
            activity.sendingCode = false;
        }
    }
    
    @Override
    public void onLoadError(String content) {
        activity.verificationTextView.setVisibility(View.VISIBLE);
        activity.verificationImage.setVisibility(View.INVISIBLE);
    }
}
