/*
 * Holds one activity together with the bandwidth-listener direction and controller given for it.
 * It also keeps a lifecycle state that starts as RESUMED and changes only through setState.
 */
package app.netmonitor;

import android.app.Activity;

import network.probe.BandwidthListener;

/**
 * All the Activity is checked in this class.
 */
public class ActivityRecord {
    private Activity activity;
    private BandwidthListener.Direction listenerDirection;
    private BandwidthListener probe;
    private ActivityState state;

    public ActivityRecord(Activity activity, BandwidthListener.Direction direction, BandwidthListener controller) {
        this.activity = activity;
        this.listenerDirection = direction;
        this.probe = controller;
        this.state = ActivityState.RESUMED;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the Direction given to the constructor; there is no setter, so it stays fixed for
     * the life of the record.
     */
    public BandwidthListener.Direction getResumeListener() {
        return listenerDirection;
    }

    /**
     * Unlike the direction, the controller can be replaced after construction.
     */
    public void setController(BandwidthListener probe) {
        this.probe = probe;
    }

    public BandwidthListener getController() {
        return probe;
    }

    public void setState(ActivityState state) {
        this.state = state;
    }

    public ActivityState getState() {
        return state;
    }

    /**
     * Activity State.
     */
    public enum ActivityState {
        RESUMED,
        PAUSED,
        DESTROYED
    }
}
