/*
 * Routes messages for ScreenshotService: what 1 saves a screenshot and what 2 processes a captured
 * Image. Returning false also lets the Handler's own handleMessage run.
 */
package com.sohu.qianfan.screenshot.view;

import android.media.Image;
import android.os.Handler;
import android.os.Message;

class LegacyCaptureHandler implements Handler.Callback {
    final ScreenshotService service;

    LegacyCaptureHandler(ScreenshotService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            service.saveScreenshot();
        } else if (msg.what == 2) {
            service.processImage((Image) msg.obj);
        }
        return false;
    }
}
