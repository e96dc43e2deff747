/*
 * Scheduled once per AppLogger debug session; when it fires, it uploads the collected log through
 * AppLogger.uploadLog.
 */
package com.sohu.qianfan.utils;

import java.util.TimerTask;

class LogFlushTimerTask extends TimerTask {

    final AppLogger logger;

    LogFlushTimerTask(AppLogger appLogger) {
        logger=appLogger;
    }

    @Override
    public void run() {
        AppLogger.uploadLog();
    }
}
