// Stand-in for the transcoder SDK's muxer (no registry serves it). cutVideo really cuts, copying the samples between the two seconds into a new MP4 on a worker thread. The recorder (startMux with camera frames and PCM) is a native encoder engine that is not rebuilt: the frames are dropped and stopMux reports that nothing was recorded.
package com.sohu.transcoder;

import java.nio.ByteBuffer;

public class SohuMediaMuxer {
    private static final SohuMediaMuxer INSTANCE = new SohuMediaMuxer();
    private volatile SohuMediaMuxerListener listener;

    public static SohuMediaMuxer getInstance() {
        return INSTANCE;
    }

    public void setmMuxListener(SohuMediaMuxerListener listener) {
        this.listener = listener;
    }

    public void cutVideo(final String src, final String dst, final int startSec, final int endSec) {
        new Thread(() -> {
            boolean ok = TrackCopier.copy(src, dst, startSec * 1000000L, endSec * 1000000L, null);
            SohuMediaMuxerListener l = listener;
            if (l != null) {
                l.onCutVideoCallback(ok);
            }
        }, "SohuMediaMuxer-cut").start();
    }

    public static void setMuxMirror(int mirror) {
    }

    public static void setMuxFrameRate(int frameRate) {
    }

    public static void setMuxBitRate(int kbps) {
    }

    public static void startMux(String path, int width, int height, String musicPath, int speed,
                                float musicStart, float musicResume, float musicDuration) {
    }

    public static void onYUVFrame(ByteBuffer frame, int width, int height, int rotation) {
    }

    public static void onPCMFrame(ByteBuffer pcm, int length) {
    }

    public static void stopMux() {
        SohuMediaMuxerListener l = INSTANCE.listener;
        if (l != null) {
            l.onMuxCallback(false, 0);
        }
    }
}
