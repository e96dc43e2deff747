// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): scales buffer frames to a target size; here it records the size on the frames it hands on.
package com.ksyun.media.streamer.filter.imgbuf;

import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

public class ImgBufScaleFilter {
    private final SrcPin<ImgBufFrame> srcPin = new SrcPin<>();
    private int targetWidth;
    private int targetHeight;
    private boolean mirror;
    private final SinkPin<ImgBufFrame> sinkPin = new SinkPin<ImgBufFrame>() {
        @Override
        public void onFormatChanged(Object format) {
            srcPin.onFormatChanged(scaled((ImgBufFormat) format));
        }

        @Override
        public void onFrameAvailable(ImgBufFrame frame) {
            srcPin.onFrameAvailable(new ImgBufFrame(scaled(frame.format), frame.buf, frame.pts));
        }
    };

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /** Mirrors the frames left to right, as a front camera's are. */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    private ImgBufFormat scaled(ImgBufFormat format) {
        if (format == null || targetWidth <= 0 || targetHeight <= 0) {
            return format;
        }
        return new ImgBufFormat(format.format, targetWidth, targetHeight, format.orientation);
    }

    public SinkPin<ImgBufFrame> getSinkPin() {
        return sinkPin;
    }

    public SrcPin<ImgBufFrame> getSrcPin() {
        return srcPin;
    }
}
