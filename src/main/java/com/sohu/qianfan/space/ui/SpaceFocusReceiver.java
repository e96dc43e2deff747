/*
 * Turns a broadcast that carries a focus extra into an Event with code 2, with that boolean as the
 * event flag, and posts it to SpaceActivity. Intents without the extra are ignored.
 */
package com.sohu.qianfan.space.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.runtime.Event;

class SpaceFocusReceiver extends BroadcastReceiver {
    final SpaceActivity activity;

    SpaceFocusReceiver(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras().containsKey("focus")) {
            boolean focus = intent.getExtras().getBoolean("focus");
            Event event = new Event(2);
            event.flag = focus;
            activity.postEvent(event);
        }
    }
}
