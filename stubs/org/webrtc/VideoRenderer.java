// Stand-in for the WebRTC peer-connection library in the RTC SDK's own build (a network and media engine, which no registry serves in this form and which is not rebuilt): a video sink: the frames of a track go to its callbacks.
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoRenderer {
    /** Takes each frame; the receiver hands it back with renderFrameDone. */
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** A video frame: three YUV planes, or a texture. */
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int[] yuvStrides;
        public ByteBuffer[] yuvPlanes;
        public final boolean yuvFrame;
        public int rotationDegree;
        public int textureId;

        public I420Frame(int width, int height, int rotationDegree, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
            this.yuvFrame = true;
        }
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Hands a frame back once drawn; frames here own no native memory, so the planes are just dropped. */
    public static void renderFrameDone(I420Frame frame) {
        frame.yuvPlanes = null;
        frame.textureId = 0;
    }

    public void dispose() {
    }
}
