/*
 * Tracks registered activities by lifecycle state and starts the periodic bandwidth poll. trackers
 * and lastLevels are parallel lists that register and onActivityDestroyed keep index-aligned.
 * BandwidthPoller runs on a Timer thread and reads both lists along with the byte baselines held
 * here.
 */
package network.monitor;

import android.app.Activity;

import app.netmonitor.ActivityRecord;
import app.netmonitor.WifiMonitor;

import com.sohu.qianfan.base.util.NetStatusUtil;

import java.util.ArrayList;
import java.util.Timer;

import network.probe.BandwidthListener;

public class ActivityTracker {
    // 定期检查的时间间隔
    private final static int CHECK_INTERVAL_MS = 5000;

    // 监视的Activity
    ArrayList<ActivityRecord> trackers = new ArrayList<>();
    ArrayList<BandwidthListener.BandwidthLevel> lastLevels = new ArrayList<>();

    // 保存上一个采样点收到的数据
    long lastReceiveBytes;
    long lastTransmitBytes;

    public ActivityTracker() {

    }

    /**
     * The null pushed into lastLevels keeps both lists the same length and means no level has been
     * reported yet, so the first level computed for this record always counts as a change.
     */
    public void register(ActivityRecord record) {
        trackers.add(record);
        lastLevels.add(null);
    }

    /**
     * Matching is by class, not instance, so every record whose activity has the same class
     * changes state.
     */
    public void onActivityResumed(Activity activity) {
        for (ActivityRecord tracker : trackers) {
            Class<? extends Activity> trackerClass = tracker.getActivity().getClass();
            if (activity.getClass() == trackerClass) {
                tracker.setState(ActivityRecord.ActivityState.RESUMED);
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        for (ActivityRecord tracker : trackers) {
            Class<? extends Activity> trackerClass = tracker.getActivity().getClass();
            if (activity.getClass() == trackerClass) {
                tracker.setState(ActivityRecord.ActivityState.PAUSED);
            }
        }
    }

    public void onActivityDestroyed(Activity activity) {
        int count = trackers.size();
        for (int i = 0; i < count; i++) {
            ActivityRecord tracker = this.trackers.get(i);
            Class<? extends Activity> trackerClass = tracker.getActivity().getClass();
            if (activity.getClass() == trackerClass) {
                // Removing from both lists keeps them aligned; decrementing count and i makes the
                // loop re-check slot i, which now holds the next record. With [A, B, A] and A
                // destroyed, slot 0 is removed, B is then checked at slot 0, and the last A is
                // removed at slot 1.
                this.trackers.remove(i);
                this.lastLevels.remove(i);
                count -= 1;
                i--;
            }
        }
    }

    /**
     * The first poll runs one second after this call, then every CHECK_INTERVAL_MS.
     */
    public void startPolling() {
        Timer timer = new Timer();
        timer.schedule(new BandwidthPoller(this), 1000, CHECK_INTERVAL_MS);
    }

    final boolean isOnWifi() {
        return NetStatusUtil.getNetType(WifiMonitor.getInstanceApplication()) == NetStatusUtil.NetType.WIFI;
    }

    final int countResumedTrackers() {
        int resumedCount = 0;
        for (ActivityRecord tracker : trackers) {
            if (tracker.getState() == ActivityRecord.ActivityState.RESUMED) {
                resumedCount += 1;
            }
        }
        return resumedCount;
    }
}
