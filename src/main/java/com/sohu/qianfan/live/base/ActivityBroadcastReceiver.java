/*
 * Passes every broadcast it receives, with its context, straight to the owning live show
 * activity's handleIntent, so the activity alone decides what each intent means.
 */
package com.sohu.qianfan.live.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityBroadcastReceiver extends BroadcastReceiver{

    final BaseLiveShowActivity activity;

    ActivityBroadcastReceiver(BaseLiveShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleIntent(context, intent);
    }
}
