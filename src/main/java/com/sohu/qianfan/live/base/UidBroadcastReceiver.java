/*
 * Acts on a broadcast carrying a uid: a non-empty uid goes to the room manager and then to
 * onRoomChanged.
 */
package com.sohu.qianfan.live.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class UidBroadcastReceiver extends BroadcastReceiver {

    final BaseLiveShowActivity activity;

    UidBroadcastReceiver(BaseLiveShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String uid = intent.getStringExtra("uid");
        // A missing or empty uid leaves the room and roomManager unchanged.
        if (!TextUtils.isEmpty(uid)) {
            activity.roomManager.setUserId(uid);
            activity.onRoomChanged(uid);
        }
        // The login receiver is unregistered and cleared on every broadcast, with or without a
        // uid; nulling it means a later broadcast skips a second unregister.
        if (activity.loginReceiver != null) {
            activity.unregisterReceiver(activity.loginReceiver);
            activity.loginReceiver = null;
        }
    }
}
