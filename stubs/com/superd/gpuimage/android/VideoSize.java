// Stand-in for the SuperD GPUImage camera engine, which no registry serves: a frame size in pixels.
package com.superd.gpuimage.android;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize() {
    }

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
