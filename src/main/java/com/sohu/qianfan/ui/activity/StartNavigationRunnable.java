/*
 * Leaves the start screen: it launches the next screen, runs each queued NavigationCallback in
 * list order, then finishes StartActivity.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import app.util2.AppUtils;


/**
 * An explicit nextIntent takes priority. Otherwise logged-in users go home and others go to login.
 */
class StartNavigationRunnable implements Runnable {

    StartNavigationRunnable(final StartActivity activity) {
        this.activity = activity;
    }

    final StartActivity activity;

    @Override
    public void run() {
        if (activity.nextIntent != null) {
            activity.startActivity(activity.nextIntent);
        } else {
            if (AppUtils.isLoggedIn()) {
                activity.startActivity(new Intent(activity, HomePageActivity.class));
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        }
        // Callbacks run after the next screen is started and before finish(), so any screen they
        // open is launched after it.
        for (StartActivity.NavigationCallback cb : activity.pendingCallbacks) {
            cb.onComplete();
        }
        activity.finish();
    }
}
