/*
 * On any broadcast it receives, sets the activity's showPushGuide flag, saves the guide flag in
 * AppPreferences and unregisters focusReceiver. Because focusReceiver is nulled afterwards and
 * checked first, later broadcasts do nothing.
 */
package com.sohu.qianfan.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sohu.qianfan.utils.AppPreferences;

class HomeOneShotReceiver extends BroadcastReceiver {
    final HomePageActivity activity;

    HomeOneShotReceiver(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.focusReceiver != null) {
            activity.showPushGuide = true;
            AppPreferences.setGuidePush(true);
            activity.context.unregisterReceiver(activity.focusReceiver);
            activity.focusReceiver = null;
        }

    }


}
