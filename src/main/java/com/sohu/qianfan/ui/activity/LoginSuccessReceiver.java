/*
 * On the login-success broadcast, refreshes the live home fragment if it exists, and re-selects
 * tab 4 when it is the current tab. Nothing happens while the network is unavailable.
 */
package com.sohu.qianfan.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.util2.AppUtils;


class LoginSuccessReceiver extends BroadcastReceiver {
    final HomePageActivity activity;

    LoginSuccessReceiver(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched explicitly, so any other broadcast reaching this receiver is
        // ignored.
        if (intent.getAction().equals("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS")) {
            if (!AppUtils.isNetworkAvailable(activity.context)) {
                return;
            }
            if (activity.liveHomeFragment != null) {
                activity.liveHomeFragment.refresh();
            }
            if (activity.currentTab == 4) {
                activity.selectTab(4);
            }
        }
    }

}
