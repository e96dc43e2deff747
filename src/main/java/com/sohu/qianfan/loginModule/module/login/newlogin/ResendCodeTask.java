/*
 * Runnable for an image-code status in a code reply: it sets imageVCodeNeeded, shows the
 * image-code row and clicks the image to fetch a fresh image with a new ctoken.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import android.view.View;

public class ResendCodeTask implements Runnable {
    public final VCodeCallback callback;

    public ResendCodeTask(VCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.imageVCodeNeeded = true;
        callback.activity.verificationLayout.setVisibility(View.VISIBLE);
        callback.activity.imageVCodeView.performClick();
    }
}
