package app.netmonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import network.monitor.ActivityTracker;

/**
 * Hands the application's activity lifecycle to the ActivityTracker that WifiMonitor registers:
 * resumed, paused and destroyed activities start, stop and end their bandwidth tracking.
 */
class TrackerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final ActivityTracker tracker;

    TrackerLifecycleCallbacks(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        tracker.onActivityDestroyed(activity);
    }
}
