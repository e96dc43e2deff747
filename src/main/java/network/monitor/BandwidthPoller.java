/*
 * Samples device traffic on each poll and turns it into a bandwidth level for each active tracked
 * activity. Nothing is measured unless some tracked activity is resumed and the device is on
 * Wi-Fi. The first qualifying tick only records byte-counter baselines in ActivityTracker, and
 * later ticks turn the counter deltas into bytes per second. Those speeds are compared with the
 * best speeds stored for the current BSSID, which are raised when beaten. Each listener is
 * notified only when its direction's level differs from the one last sent.
 */
package network.monitor;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.netmonitor.ActivityRecord;
import app.netmonitor.WifiMonitor;
import app.netmonitor.WifiSample;

import net.dalvebex.NetDevReader;

import network.db.NetworkDao;
import network.probe.BandwidthListener;

import java.util.TimerTask;

class BandwidthPoller extends TimerTask {
    final ActivityTracker monitor;
    BandwidthPoller(ActivityTracker monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // Zeroing the baselines makes the next qualifying tick take a new baseline instead of
        // measuring across a gap with no polling.
        if (monitor.countResumedTrackers() == 0 || !monitor.isOnWifi()) {
            monitor.lastReceiveBytes = 0;
            monitor.lastTransmitBytes = 0;
            return;
        }
        // A zero sum is the no-baseline marker, so this tick only takes the baseline.
        if (monitor.lastReceiveBytes + monitor.lastTransmitBytes == 0) {
            monitor.lastReceiveBytes = NetDevReader.getRxBytes();
            monitor.lastTransmitBytes = NetDevReader.getTxBytes();
            return;
        }
        Context context = WifiMonitor.getInstanceApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String bssid = info.getBSSID();
        WifiSample record = NetworkDao.findRecord(bssid);
        // Networks without a stored record are never rated, and the baseline is cleared.
        if (record == null) {
            monitor.lastReceiveBytes = 0;
            monitor.lastTransmitBytes = 0;
            return;
        }
        long currentReceiveBytes = NetDevReader.getRxBytes();
        long currentTransmitBytes = NetDevReader.getTxBytes();
        // 采样间隔为5秒
        long receiveSpeed = (currentReceiveBytes - monitor.lastReceiveBytes) / 5;
        long transmitSpeed = (currentTransmitBytes - monitor.lastTransmitBytes) / 5;
        monitor.lastReceiveBytes = currentReceiveBytes;
        monitor.lastTransmitBytes = currentTransmitBytes;

        long receiveDiff = record.rxBytes - receiveSpeed;
        long transmitDiff = record.txBytes - transmitSpeed;
        // The stored best only grows. The record object is not reloaded, so a speed above the
        // stored best still yields a negative percent below and a POOR level.
        if (receiveDiff < 0) NetworkDao.updateReceiveSpeed(record.bssid, receiveSpeed);
        if (transmitDiff < 0) NetworkDao.updateTransmitSpeed(record.bssid, transmitSpeed);
        receiveDiff = receiveDiff * 100;
        transmitDiff = transmitDiff * 100;
        // Percent is the share of the stored best not in use. With a stored 1,000,000, a speed of
        // 200,000 gives 80, which is GOOD; 500,000 gives 50, MODERATE; 900,000 gives 10, POOR.
        long receivePercent = receiveDiff / record.rxBytes;
        long transmitPercent = transmitDiff / record.txBytes;
        BandwidthListener.BandwidthLevel receiveLevel;
        if (receivePercent > 70) receiveLevel = BandwidthListener.BandwidthLevel.GOOD_BANDWIDTH;
        else if (receivePercent > 30) receiveLevel = BandwidthListener.BandwidthLevel.MODERATE_BANDWIDTH;
        else receiveLevel = BandwidthListener.BandwidthLevel.POOR_BANDWIDTH;
        BandwidthListener.BandwidthLevel transmitLevel;
        if (transmitPercent > 70) transmitLevel = BandwidthListener.BandwidthLevel.GOOD_BANDWIDTH;
        else if (transmitPercent > 30) transmitLevel = BandwidthListener.BandwidthLevel.MODERATE_BANDWIDTH;
        else transmitLevel = BandwidthListener.BandwidthLevel.POOR_BANDWIDTH;

        for (int i = 0; i < monitor.trackers.size(); i++) {
            ActivityRecord tracker = monitor.trackers.get(i);
            if (tracker.getState() == ActivityRecord.ActivityState.PAUSED) {
                continue;
            }
            BandwidthListener controller = tracker.getController();
            BandwidthListener.Direction listener = tracker.getResumeListener();
            BandwidthListener.BandwidthLevel lastLevel = monitor.lastLevels.get(i);
            switch (listener) {
                case TRANSMIT:
                    if (transmitLevel != lastLevel) {
                        monitor.lastLevels.set(i, transmitLevel);
                        controller.onBandwidthChanged(transmitLevel);
                    }
                    break;
                case RECEIVE:
                    if (receiveLevel != lastLevel) {
                        monitor.lastLevels.set(i, receiveLevel);
                        controller.onBandwidthChanged(receiveLevel);
                    }
                    break;
            }
        }
    }
}
