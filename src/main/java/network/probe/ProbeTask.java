/*
 * Checks on each run whether Wi-Fi traffic is idle, and reports idleness once.
 */
package network.probe;

import java.util.TimerTask;

class ProbeTask extends TimerTask {
    final WifiBandwidthProbe.ProbeListener listener;
    final WifiBandwidthProbe probe;
    ProbeTask(WifiBandwidthProbe probe, WifiBandwidthProbe.ProbeListener listener) {
        this.probe = probe;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The literals equal WifiBandwidthProbe's MIN_RSSI and its 50 KiB and 20 KiB thresholds.
        // Both receive and transmit must fall below their limits, and cancelling means
        // onNetworkIdle fires at most once per task.
        if (probe.isWifiConnected() && probe.getRssi() >= -70) {
            long[] speeds = probe.measureSpeeds();
            long receiveSpeed = speeds[0];
            long transmitSpeed = speeds[1];
            if (receiveSpeed < 51200L &&
                    transmitSpeed < 20480L) {
                listener.onNetworkIdle();
                cancel();
            }
        }
    }
}
