/*
 * Forwards streamer info callbacks, with all three codes, to the StreamManager's
 * LivePublishManager listener, and drops them while no listener is set.
 */
package app.camera;

import com.ksyun.media.streamer.kit.KSYStreamer;

class InfoListener implements KSYStreamer.OnInfoListener {
    final StreamManager owner;

    InfoListener(StreamManager owner) {
        this.owner = owner;
    }

    @Override
    public void onInfo(int what, int msg1, int msg2) {
        if (this.owner.listener != null) {
            this.owner.listener.onInfo(what, msg1, msg2);
        }

    }
}
