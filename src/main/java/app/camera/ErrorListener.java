/*
 * Forwards streamer error callbacks, with all three codes, to the StreamManager's
 * LivePublishManager listener, and drops them while no listener is set.
 */
package app.camera;

import com.ksyun.media.streamer.kit.KSYStreamer;

class ErrorListener implements KSYStreamer.OnErrorListener {
    final StreamManager owner;

    ErrorListener(StreamManager owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int what, int msg1, int msg2) {
        if (this.owner.listener != null) {
            this.owner.listener.onError(what, msg1, msg2);
        }

    }
}
