// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): reads texture frames back into byte buffers; with no GL here each buffer is an empty one of the frame's size.
package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;

public class ImgTexToBuf {
    public interface ErrorListener {
        void onError(ImgTexToBuf imgTexToBuf, int error);
    }

    public final SrcPin<ImgBufFrame> mSrcPin = new SrcPin<>();
    public final SinkPin<ImgTexFrame> mSinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
            ImgTexFormat tex = (ImgTexFormat) format;
            mSrcPin.onFormatChanged(new ImgBufFormat(colorFormat, tex.width, tex.height, 0));
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            ImgBufFormat format = new ImgBufFormat(colorFormat, frame.format.width, frame.format.height, 0);
            ByteBuffer buffer = ByteBuffer.allocateDirect(frame.format.width * frame.format.height * 4);
            mSrcPin.onFrameAvailable(new ImgBufFrame(format, buffer, frame.pts));
        }
    };

    private final GLRender render;
    private ErrorListener errorListener;
    private int colorFormat;

    public ImgTexToBuf(GLRender render) {
        this.render = render;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setOutputColorFormat(int format) {
        colorFormat = format;
    }
}
