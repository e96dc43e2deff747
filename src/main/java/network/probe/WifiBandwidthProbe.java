/*
 * Detects idle Wi-Fi by periodic sampling. Constructing a probe schedules a ProbeTask one second
 * later and then every 65 seconds. The task calls back into isWifiConnected, getRssi and
 * measureSpeeds. The Timer is kept only in a local variable, so the task cancelling itself is what
 * ends probing.
 */
package network.probe;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.netmonitor.WifiMonitor;

import com.sohu.qianfan.base.util.NetStatusUtil;

import java.util.Timer;

import net.dalvebex.NetDevReader;

public class WifiBandwidthProbe {
    private static final int PROBE_PERIOD_MS = 65000;       // 探测周期

    private static final int SAMPLE_INTERVAL_MS = 5000;     // 采样间隔

    private static final int POOR_RECEIVE_THRESHOLD = 50 * 1024;   // 接受数据的下限
    private static final int POOR_TRANSMIT_THRESHOLD = 20 * 1024;   // 发送数据的下限

    private static final int MIN_RSSI = -70;    // wifi信号的下限

    // 监听器
    public interface ProbeListener {
        void onNetworkIdle();
    }

    public WifiBandwidthProbe(ProbeListener listener) {
        Timer mProbeTimer = new Timer();
        mProbeTimer.schedule(new ProbeTask(this, listener), 1000, PROBE_PERIOD_MS);
    }

     final boolean isWifiConnected() {
         return NetStatusUtil.getNetType(WifiMonitor.getInstanceApplication()) == NetStatusUtil.NetType.WIFI;
     }

     /**
      * RSSI is in dBm, so values nearer zero are stronger, and the task accepts -70 or above.
      */
     final int getRssi() {
        Context context = WifiMonitor.getInstanceApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getRssi();
    }

    // 测量网络传输的速度
     final long[] measureSpeeds() {
        long receiveSpeed;
        long transmitSpeed;
        long[] speeds = new long[2];
        // Blocks the caller for SAMPLE_INTERVAL_MS between two counter reads; an interrupted sleep
        // shortens the window, but the delta is still divided by five seconds.
        long lastReceiveCount = NetDevReader.getRxBytes();
        long lastTransmitCount = NetDevReader.getTxBytes();
        try {
            Thread.sleep(SAMPLE_INTERVAL_MS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long maxReceiveCount = NetDevReader.getRxBytes();
        long maxTransmitCount = NetDevReader.getTxBytes();
        // Index 0 holds receive and index 1 transmit, in bytes per second: 256,000 bytes over five
        // seconds gives 51,200, which is not below the task's receive limit.
        receiveSpeed = (maxReceiveCount - lastReceiveCount) / (SAMPLE_INTERVAL_MS / 1000);
        transmitSpeed = (maxTransmitCount -lastTransmitCount) / (SAMPLE_INTERVAL_MS / 1000);
        speeds[0] = receiveSpeed;
        speeds[1] = transmitSpeed;
        return speeds;
    }
}
