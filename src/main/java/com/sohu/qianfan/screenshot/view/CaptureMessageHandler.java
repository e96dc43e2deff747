/*
 * Runs on the service's worker thread, sending what 1 to a screenshot of the current activity and
 * what 2 to saving a captured Image. Returning false also lets the Handler's own handleMessage
 * run.
 */
package com.sohu.qianfan.screenshot.view;

import android.media.Image;
import android.os.Handler;
import android.os.Message;

class CaptureMessageHandler implements Handler.Callback {
    final ScreenshotService2 service;

    CaptureMessageHandler(ScreenshotService2 service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            service.takeScreenshot();
        } else if (msg.what == 2) {
            service.saveImage((Image) msg.obj);
        }
        return false;
    }
}
