/*
 * Runs SunGiftManager.refreshCount for each MSG_REFRESH_COUNT message; refreshCount posts the
 * message again, so this forms the two-minute balance poll.
 */
package com.sohu.qianfan.utils;

import android.os.Handler;
import android.os.Message;

class SunGiftHandler extends Handler {

    final SunGiftManager manager;

    SunGiftHandler(SunGiftManager manager) {
        this.manager = manager;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SunGiftManager.MSG_REFRESH_COUNT:
                manager.refreshCount();
                break;
        }
    }
}
