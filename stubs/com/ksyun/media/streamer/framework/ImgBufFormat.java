// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the size, colour format and orientation of buffer frames.
package com.ksyun.media.streamer.framework;

public class ImgBufFormat {
    public final int format;
    public final int width;
    public final int height;
    public final int orientation;

    public ImgBufFormat(int format, int width, int height, int orientation) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }
}
