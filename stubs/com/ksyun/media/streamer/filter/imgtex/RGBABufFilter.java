// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): a texture stage that hands each frame's RGBA pixels to doFilter; with no GL here the pixels are an empty buffer of the frame's size, and the frame goes on as it came.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;

public abstract class RGBABufFilter extends ImgTexFilterBase {
    protected final GLRender mGLRender;
    private final SrcPin<ImgTexFrame> srcPin = new SrcPin<>();
    private ByteBuffer pixels;
    private final SinkPin<ImgTexFrame> sinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
            ImgTexFormat tex = (ImgTexFormat) format;
            pixels = ByteBuffer.allocateDirect(tex.width * tex.height * 4);
            onSizeChanged(tex.width, tex.height, tex.width * 4);
            srcPin.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            if (pixels != null) {
                pixels.clear();
                doFilter(pixels, frame.format.width, frame.format.height, frame.textureId);
            }
            srcPin.onFrameAvailable(frame);
        }
    };

    public RGBABufFilter(GLRender glRender) {
        mGLRender = glRender;
    }

    /** The frame size changed; stride is the bytes of one row. */
    protected abstract void onSizeChanged(int width, int height, int stride);

    /** Works on one frame's pixels and returns the pixels to pass on. */
    protected abstract ByteBuffer doFilter(ByteBuffer pixels, int width, int height, int textureId);

    @Override
    public int getSinkPinNum() {
        return 1;
    }

    @Override
    public SinkPin<ImgTexFrame> getSinkPin(int index) {
        return sinkPin;
    }

    @Override
    public SrcPin<ImgTexFrame> getSrcPin() {
        return srcPin;
    }
}
