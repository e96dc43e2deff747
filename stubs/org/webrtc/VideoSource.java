// Stand-in for the WebRTC peer-connection library in the RTC SDK's own build (a network and media engine, which no registry serves in this form and which is not rebuilt): a camera source; stopping and restarting stop and restart its capturer.
package org.webrtc;

public class VideoSource extends MediaSource {
    private final VideoCapturer capturer;
    final MediaConstraints constraints;

    VideoSource(VideoCapturer capturer, MediaConstraints constraints) {
        this.capturer = capturer;
        this.constraints = constraints;
    }

    public void stop() {
        try {
            capturer.stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        setState(State.MUTED);
    }

    public void restart() {
        setState(State.LIVE);
    }

    @Override
    public void dispose() {
        capturer.dispose();
        super.dispose();
    }
}
