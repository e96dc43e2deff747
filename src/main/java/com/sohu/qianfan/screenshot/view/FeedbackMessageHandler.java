/*
 * Runs on the main thread and, for what 3, opens the feedback dialog on the service's current
 * savePath. Returning false still lets the Handler's own handleMessage run.
 */
package com.sohu.qianfan.screenshot.view;

import android.os.Handler;
import android.os.Message;

class FeedbackMessageHandler implements Handler.Callback {
    final ScreenshotService2 service;

    FeedbackMessageHandler(ScreenshotService2 service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 3) {
            service.showFeedbackDialog(service.savePath);
        }
        return false;
    }
}
