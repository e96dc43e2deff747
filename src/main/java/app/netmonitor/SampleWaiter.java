/*
 * When the bandwidth probe reports the network idle, waits for a positive speed estimate from the
 * monitor's store, then saves a record built from it.
 */
package app.netmonitor;

import network.probe.WifiBandwidthProbe;

class SampleWaiter implements WifiBandwidthProbe.ProbeListener {
    final WifiMonitor monitor;

    SampleWaiter(WifiMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onNetworkIdle() {
        // estimate the speed and save it to store
        long speed;
        // Polls once a minute and blocks the calling thread until estimateSpeed returns more than
        // zero; an interrupt is only logged and polling goes on.
        while ((speed = monitor.sampleStore.estimateSpeed()) <= 0) {
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        WifiSample sample = monitor.sampleStore.createRecord(speed);
        monitor.sampleStore.saveRecord(sample);
    }
}
