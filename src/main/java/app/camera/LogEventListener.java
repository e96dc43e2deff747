/*
 * Writes each stats log event from the streamer to the app log at info level under
 * StreamManager.TAG, prefixed with a fixed marker.
 */
package app.camera;

import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.sohu.qianfan.utils.AppLogger;

class LogEventListener implements StatsLogReport.OnLogEventListener {
    final StreamManager owner;

    LogEventListener(StreamManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLogEvent(StringBuilder log) {
        AppLogger.i(StreamManager.TAG, "***onLogEvent : " + log.toString());
    }
}
