// Stand-in for the KSY player SDK's log upload task (part of the player's statistics service, which no
// registry serves and whose collecting server can't be reached): there is nowhere to upload to, so it sends nothing.
package com.ksyun.media.player.log;

import android.os.Handler;

class UploadTask implements Runnable {

    UploadTask(Handler handler) {
    }

    @Override
    public void run() {
    }
}
