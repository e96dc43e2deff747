/*
 * Supplies the Wi-Fi data NetworkSource asks for: the last Wi-Fi name kept in a preference file,
 * whether the connected BSSID has a stored row, a download-based speed estimate, and building and
 * storing a WifiSample. A measured speed becomes a sample through createRecord, and saveRecord
 * keeps that sample only when it is above the transfer threshold.
 */
package network.monitor;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import app.gift.db.GiftDao;
import app.netmonitor.WifiMonitor;
import app.netmonitor.WifiSample;
import app.prefs.PreferenceBridge;

import com.sohu.qianfan.bean.GiftBean;

import net.dalvebex.NetDevReader;
import net.dalvebex.UrlDownloadTimer;

import network.db.NetworkDao;
import network.probe.NetworkSource;

public class WifiNetworkSource implements NetworkSource {
    private static final String PREFS_NAME = "network";
    private static final String LAST_WIFI_KEY = "last_wifi";

    private static final int WAIT_INTERVAL_MS = 6000;   // 等待礼物表的间隔
    private static final int SAMPLE_COUNT = 5;       // 采样的URL的数量

    private static final int LARGE_TRANSFER_THRESHOLD = 200 * 1024;     // 数据传输的阈值

    @Override
    public String getLastWifi() {
        return PreferenceBridge.getFromFile(PREFS_NAME, LAST_WIFI_KEY, "");
    }

    @Override
    public void setLastWifi(String wifi) {
        PreferenceBridge.putToFile(PREFS_NAME, LAST_WIFI_KEY, wifi);
    }

    @Override
    public boolean isKnownNetwork() {
        Context context = WifiMonitor.getInstanceApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String bssid = info.getBSSID();
        return NetworkDao.hasRecord(bssid);
    }

    /**
     * Blocks the calling thread, polling the gift table every six seconds until it has entries; an
     * interrupt is only printed, and waiting continues.
     */
    @Override
    public long estimateSpeed() {
        SparseArray<GiftBean> gifts;
        do {
            gifts = GiftDao.queryGifts();
            try {
                if (gifts.size() == 0) Thread.sleep(WAIT_INTERVAL_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (gifts.size() == 0);

        // 下载传输数据
        String[] urls = new String[SAMPLE_COUNT];
        int count = 0;
        int giftCount = gifts.size();
        // Takes up to SAMPLE_COUNT non-empty gift URLs in table order; slots past count stay null
        // when fewer exist.
        for (int i = 0; i < giftCount; i++) {
            GiftBean gift = gifts.valueAt(i);
            String url = gift.getwUrl();
            if (!TextUtils.isEmpty(url)) {
                urls[count++] = url;
            }
            if (count >= SAMPLE_COUNT) break;
        }

        long downloadSize = NetDevReader.getRxBytes();
        long downloadTime = UrlDownloadTimer.measureDownloadTime(urls);
        downloadSize = NetDevReader.getRxBytes() - downloadSize;
        // The received-byte delta is scaled by 1000 over the measured time, so a time in
        // milliseconds gives bytes per second: 1,000,000 bytes in 2,000 gives 500,000.
        long downloadSpeed = downloadSize * 1000 / downloadTime;
        return downloadSpeed;
    }

    @Override
    public WifiSample createRecord(long speed) {
        Context context = WifiMonitor.getInstanceApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        WifiSample sample = new WifiSample();
        sample.bssid = info.getBSSID();
        sample.ssid = info.getSSID();
        sample.rxBytes = speed;
        // Transmit speed is estimated as a fifth of receive speed, reusing SAMPLE_COUNT as the
        // divisor: 500,000 gives 100,000.
        sample.txBytes = speed / SAMPLE_COUNT;
        sample.timestamp = System.currentTimeMillis();
        return sample;
    }

    @Override
    public void saveRecord(WifiSample sample) {
        // A sample is stored only when its receive speed exceeds 204,800; a null or slower sample
        // goes to WifiMonitor.sampleWifi instead.
        if (sample != null && sample.rxBytes > LARGE_TRANSFER_THRESHOLD) {
            NetworkDao.insertRecord(sample);
        } else {
            WifiMonitor.getInstance().sampleWifi();
        }
    }
}
