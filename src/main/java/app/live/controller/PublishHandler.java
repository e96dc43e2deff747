/*
 * Applies the streamer codes that LivePublishManager forwards to its shared state, on this
 * handler's thread.
 */
package app.live.controller;

import android.os.Handler;
import android.os.Message;

import com.sohu.qianfan.utils.AppLogger;

class PublishHandler extends Handler {
    final LivePublishManager owner;

    PublishHandler(LivePublishManager manager) {
        owner = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Null messages and unlisted codes return without any effect.
        if (msg != null)
            switch (msg.what) {
                default:
                    return;
                case -2003:
                case -2002:
                case -2001:
                case -1011:
                case -1010:
                case -1009:
                case -1008:
                case -1007:
                case -1006:
                case -1004:
                case -1003:
                    // Every error code, reconnectable or not, notifies the listener and sets
                    // errorState.
                    if (owner.listener != null) {
                        owner.listener.onPlayerError();
                    }
                    owner.errorState = true;
                    return;

                case 0:
                    // Code 0 tries the log timer and, only after an earlier error, tells the
                    // listener playback started and clears errorState, so a first successful open
                    // sends no onPlayerStart.
                    owner.startPushTimer();
                    if (owner.errorState) {
                        if (owner.listener != null) {
                            owner.listener.onPlayerStart();
                        }
                        owner.errorState = false;
                    }
                    return;

                case 1000:
                    AppLogger.e(LivePublishManager.tag, "---------KSYVIDEO_INIT_DONE");
                    // This releases the start thread's polling wait and stops isTouchIntercepted
                    // from holding back camera touches.
                    owner.initDone = true;
            }
    }
}
