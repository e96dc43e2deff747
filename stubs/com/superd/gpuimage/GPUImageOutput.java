// Stand-in for the SuperD GPUImage camera engine, which no registry serves: the end of a filter chain that hands frames out as bytes; with no camera, no frame ever reaches it.
package com.superd.gpuimage;

public class GPUImageOutput {

    public interface FrameListener {
        void onFrameAvailable(byte[] data, int width, int height, long timestamp);
    }

    private FrameListener frameListener;

    public GPUImageOutput init() {
        return this;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }
}
