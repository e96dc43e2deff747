/*
 * Runs on its handler's thread and, for message code 130 only, asks the OrientationDetector it was
 * built with to report its last angle; any other code is ignored.
 */
package com.sohu.qianfan.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for OrientationDetector
 */
class OrientationHandler extends Handler {
    final OrientationDetector owner;

    OrientationHandler(OrientationDetector owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 130:
                owner.reportLastAngle();
                break;
            default:
                break;
        }
    }
}
