/*
 * Abstracts the Wi-Fi details a probe needs: the last network, record lookup, speed estimate and
 * record storage.
 */
package network.probe;

import app.netmonitor.WifiSample;

public interface NetworkSource {
    String getLastWifi();
    void setLastWifi(String wifi);
    boolean isKnownNetwork();
    long estimateSpeed();
    WifiSample createRecord(long receiveSpeed);
    void saveRecord(WifiSample sample);
}
