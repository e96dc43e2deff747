/*
 * Timer task for LivePublishManager's statistics timer: while no reconnect is pending it sends a
 * room heartbeat and may report push stats with the current bitrate and the screen size as
 * width*height, such as 1080*1920.
 */
package app.live.controller;

import app.live.LiveNetApi;
import app.live.LiveStatReporter;

import app.runtime.DeviceInfo;

import java.util.TimerTask;

class StatisticsTask extends TimerTask {
    final LivePublishManager owner;

    StatisticsTask(LivePublishManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        if (!owner.reconnecting) {
            LiveNetApi.sendHeartbeat(owner.liveInfo.roomId, owner.liveInfo.nickname);
            // push stats are reported on every other tick
            if (owner.statsToggle) {
                LiveStatReporter.reportPushStat(true, LiveDataManager.getInstance(), owner.publisher.getCurrentBitrate() + "",
                        DeviceInfo.getInstance().getScreenWidth() + "*" + DeviceInfo.getInstance().getScreenHeight(), 0);
            }
            // Flips only on ticks that ran, so ticks skipped during a reconnect do not shift the
            // alternation.
            owner.statsToggle = !owner.statsToggle;
        }
    }
}
