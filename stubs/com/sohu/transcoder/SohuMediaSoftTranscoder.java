// Stand-in for the transcoder SDK's software transcoder (no registry serves it; a native video encoder is not rebuilt): transcodeVideo copies the tracks, cut to the seconds set by setCutVideo, into the output without re-encoding, so the crop, frame rate and bit rate it is given are kept but not applied.
package com.sohu.transcoder;

public class SohuMediaSoftTranscoder {
    private static final SohuMediaSoftTranscoder INSTANCE = new SohuMediaSoftTranscoder();
    private int cropWidth;
    private int cropHeight;
    private long frameRate;
    private long bitRate;
    private long cutStartSec;
    private long cutEndSec;

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed();
    }

    public static SohuMediaSoftTranscoder getInstance() {
        return INSTANCE;
    }

    public void setCrop(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }

    public void setFrameRate(long frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitRate(long kbps) {
        bitRate = kbps;
    }

    public void setCutVideo(long startSec, long endSec) {
        cutStartSec = startSec;
        cutEndSec = endSec;
    }

    /** Runs on a worker thread; the cut set before applies to this run only. */
    public synchronized void transcodeVideo(final String src, final String dst, final Listener listener) {
        final long startUs = cutStartSec * 1000000L;
        final long endUs = cutEndSec * 1000000L;
        cutStartSec = 0;
        cutEndSec = 0;
        new Thread(() -> {
            if (TrackCopier.copy(src, dst, startUs, endUs, listener::onTranscodeProgress)) {
                listener.onTranscodeCompleted();
            } else {
                listener.onTranscodeFailed();
            }
        }, "SohuMediaSoftTranscoder").start();
    }
}
