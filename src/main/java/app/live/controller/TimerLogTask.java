/*
 * Timer task that, on every run, logs the owning LivePublishManager publisher's stats string under
 * the manager's shared log tag.
 */
package app.live.controller;

import com.sohu.qianfan.utils.AppLogger;

import java.util.TimerTask;

class TimerLogTask extends TimerTask {
    final LivePublishManager outer;

    TimerLogTask(LivePublishManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        String statusInfo = this.outer.publisher.getStatsInfo();
        AppLogger.e(LivePublishManager.tag, statusInfo);
    }
}
