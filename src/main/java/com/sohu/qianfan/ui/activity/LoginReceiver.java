package com.sohu.qianfan.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The user logged in while in the room (the chat had connected anonymously): the user's info is
 * fetched and the chat connects again as that user.
 */
class LoginReceiver extends BroadcastReceiver {

    final ShowActivity activity;

    LoginReceiver(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.fetchUserInfo(activity.liveDataManager.getRoomId());
        activity.connectChat();
    }
}
