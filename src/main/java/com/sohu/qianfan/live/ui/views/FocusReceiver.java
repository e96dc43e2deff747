package com.sohu.qianfan.live.ui.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.live.controller.FocusManager;

class FocusReceiver extends BroadcastReceiver {
    final LiveShowTopMenuLayout layout;
    FocusReceiver(LiveShowTopMenuLayout layout){
        this.layout = layout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts that carry a focus extra are acted on.
        if (intent.getExtras().containsKey("focus")) {
            boolean focus = intent.getExtras().getBoolean("focus");
            // Stored as "1" or "0", then rebroadcast with the anchor id from the same manager.
            layout.liveDataManager.setFocusAnchor(focus ? "1" : "0");
            FocusManager.sendFocusBroadcast(layout.context, focus, layout.liveDataManager.getAnchorUid());
        }
    }
}
