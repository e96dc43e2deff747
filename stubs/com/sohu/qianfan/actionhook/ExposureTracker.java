// Stand-in for the exposure-tracking analytics SDK (action hook; no registry serves it, and analytics are not rebuilt): views and list items handed to it are recorded nowhere.
package com.sohu.qianfan.actionhook;

import android.view.View;

import java.util.UUID;

public class ExposureTracker {
    /** Whether tracking is on; the action-hook service switches it. */
    public static boolean enabled = true;

    private static final String TRACKING_ID = UUID.randomUUID().toString();

    /** The id of this process's tracking session. */
    public static String getTrackingId() {
        return TRACKING_ID;
    }

    /** A page, dialog or popup view of the given kind, shown by the named class. */
    public static void track(String className, int type, View view) {
    }

    /** A list item at the given position, bound by the named class. */
    public static void track(String className, int type, View view, int position) {
    }
}
