// Stand-in for the KSY player SDK's log start-up task (part of the player's statistics service, which no
// registry serves and whose collecting server can't be reached): it starts the statistics uploader stand-in.
package com.ksyun.media.player.log;

import android.content.Context;
import android.os.Handler;

import com.ksy.statlibrary.log.LogClient;

class InitTask implements Runnable {

    InitTask(Handler handler, Context context) {
    }

    @Override
    public void run() {
        LogClient.getInstance().start();
    }
}
