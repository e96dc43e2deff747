package com.sohu.qianfan.live.base;

/**
 * One push of the phone room (a camera stream, or a link over WebRTC): the room page starts,
 * pauses and ends it, and a link view is handed it as its LinkManager.
 */
public interface LinkPublishController extends LinkManager {

    void setListener(LinkVideoListener listener);

    /**
     * The viewer room's name for setListener.
     */
    default void setLinkVideoListener(LinkVideoListener listener) {
        setListener(listener);
    }

    /**
     * Shows the camera before the stream goes out.
     */
    void startPreview();

    void startPublish();

    /**
     * The viewer room's name for startPublish.
     */
    default void publish() {
        startPublish();
    }

    void stopPublish();

    void resume();

    /**
     * The stream's settings were fetched again: the push takes them.
     */
    void onStreamConfigChanged();
}
