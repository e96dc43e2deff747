package monitor;

import android.content.Context;

import segment.SegmentManager;

/** Watches over a recording screen: gives it the session that keeps its segments. */
public class Monitor {

    private Monitor() {
    }

    public static SegmentManager.Session init(SegmentManager.Callback screen, Context context) {
        return SegmentManager.open(screen, context);
    }
}
