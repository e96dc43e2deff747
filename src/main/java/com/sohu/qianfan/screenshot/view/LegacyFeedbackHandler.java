/*
 * For what 3, opens ScreenshotService's feedback dialog on its imagePath field and ignores other
 * codes. Returning false lets the Handler's own handleMessage run too.
 */
package com.sohu.qianfan.screenshot.view;

import android.os.Handler;
import android.os.Message;

class LegacyFeedbackHandler implements Handler.Callback {
    final ScreenshotService service;

    LegacyFeedbackHandler(ScreenshotService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 3) {
            service.showFeedbackDialog(service.imagePath);
        }
        return false;
    }
}
