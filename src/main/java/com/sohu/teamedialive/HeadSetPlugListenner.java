package com.sohu.teamedialive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the wired headset: while one is plugged in, the captured sound is also played back to it.
 */
public class HeadSetPlugListenner extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
            TeaMediaAudioRecord.getInstance().setHeadsetOn(intent.getIntExtra("state", 0) == 1);
        }
    }
}
