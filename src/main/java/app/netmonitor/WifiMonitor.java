/*
 * Process-wide singleton that decides when to probe Wi-Fi bandwidth and owns an activity tracker.
 * init creates the instance once but runs sampleWifi on every call, and getInstance throws until
 * init has run. sampleWifi compares the current access point's BSSID with the one last stored in
 * the NetworkSource. Unless that BSSID has repeated more than five times in a row, it stores the
 * BSSID and starts a WifiBandwidthProbe, whose SampleWaiter later saves a speed sample.
 * registerActivity creates the tracker, starts its polling and hooks lifecycle callbacks on first
 * use.
 */
package app.netmonitor;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import network.monitor.ActivityTracker;
import network.monitor.WifiNetworkSource;
import network.probe.NetworkSource;
import network.probe.WifiBandwidthProbe;

/**
 * Wifi's speed monitor.
 */
public class WifiMonitor {
    private static final int SAMPLE_INTERVAL_MS = 1000 * 60;
    private static WifiMonitor instance = null;
    private ActivityTracker activityManager;
    /**
     * Counts consecutive sampleWifi calls that found the same BSSID as the stored one; it resets
     * to 0 on a change or when no BSSID is stored.
     */
    private int bssidRepeatCount;
    NetworkSource sampleStore;
    private Application application;

    private WifiMonitor(Application application) {
        this.application = application;
        sampleStore = new WifiNetworkSource();
    }

    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new WifiMonitor(application);
        }
        instance.sampleWifi();
    }

    /**
     * get global instance object
     */
    public static synchronized WifiMonitor getInstance() {
        if (instance == null) {
            throw new RuntimeException("must be call init() on subApplication onCreate function before call getInstance()");
        }
        return instance;
    }

    /**
     * Requires init to have run, since it skips the null check that getInstance makes.
     */
    public static Application getInstanceApplication() {
        return instance.getApplication();
    }

    public Application getApplication() {
        return application;
    }


    public void sampleWifi() {
        if (!sampleStore.isKnownNetwork()) {
            final String lastBssid = sampleStore.getLastWifi();
            WifiManager systemService =
                    (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = systemService.getConnectionInfo();

            // count how often the same access point was seen in a row
            if (!TextUtils.isEmpty(lastBssid)) {
                if (lastBssid.equals(connectionInfo.getBSSID())) {
                    bssidRepeatCount++;
                } else {
                    bssidRepeatCount = 0;
                }
            } else {
                bssidRepeatCount = 0;
            }
            // With the same BSSID on each call, the counts run 0, 1, 2, 3, 4 and 5, and all of
            // those calls probe; at count 6 probing stops. The stored BSSID is then no longer
            // updated, so the count keeps rising until the access point changes.
            if (bssidRepeatCount <= 5) {
                sampleStore.setLastWifi(connectionInfo.getBSSID());
                new WifiBandwidthProbe(new SampleWaiter(this));
            }
        }
    }

    /**
     * register activity record.
     */
    public void registerActivity(ActivityRecord record) {
        // The tracker and lifecycle callbacks are set up only on the first registration, so every
        // later record shares one tracker.
        if (activityManager == null) {
            activityManager = new ActivityTracker();
            TrackerLifecycleCallbacks activityLifecycleCallbacks =
                    new TrackerLifecycleCallbacks(activityManager);
            activityManager.startPolling();
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        activityManager.register(record);
    }
}
