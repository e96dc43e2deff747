package filterchain;

import android.content.Context;

import com.ksyun.media.streamer.encoder.ImgTexToBuf;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.sohu.qianfan.live.module.stream.filter.StreamFilter;
import com.sohu.qianfan.live.module.stream.filter.VideoFilter;

import app.beauty.BeautyEngine;

/**
 * The extra stage KSYStream puts at the end of its streamer's filter chain, as PreviewTexFilter does
 * for the newer streamer: each camera frame is read back into a buffer for the stream's beauty
 * filter (face tracking), then its texture is drawn through the filter into a texture of the
 * stream's target size, which goes on down the chain.
 */
public class StackedFilter extends ImgTexFilterBase {
    private final Context context;
    private final GLRender render;
    private final StreamFilter filter;
    private final SrcPin<ImgTexFrame> srcPin = new SrcPin<>();
    private final ImgTexToBuf texToBuf;
    private int targetWidth;
    private int targetHeight;
    private int textureId = -1;
    private int framebufferId = -1;

    private final SinkPin<ImgTexFrame> sinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
            // a new format gets a new texture at its size; the old one goes back to the pool
            if (textureId != -1) {
                render.getFboManager().unlock(textureId);
            }
            textureId = -1;
            texToBuf.mSinkPin.onFormatChanged(format);
            srcPin.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            if (!srcPin.isConnected()) {
                return;
            }
            texToBuf.mSinkPin.onFrameAvailable(frame);
            int width = targetWidth > 0 ? targetWidth : frame.format.width;
            int height = targetHeight > 0 ? targetHeight : frame.format.height;
            if (textureId == -1) {
                textureId = render.getFboManager().getTextureAndLock(width, height);
                framebufferId = render.getFboManager().getFramebuffer(textureId);
            }
            boolean oes = frame.format.colorFormat == 3;
            int outTexture = frame.textureId;
            if (filter instanceof VideoFilter) {
                outTexture = ((VideoFilter) filter).renderTexture(oes, width, height, frame.textureId, textureId, framebufferId);
            } else if (filter instanceof BeautyEngine) {
                outTexture = ((BeautyEngine) filter).initFilter(oes, width, height, frame.textureId, textureId, framebufferId);
            }
            srcPin.onFrameAvailable(new ImgTexFrame(frame.format, outTexture, frame.texMatrix, frame.pts));
        }

        @Override
        public void onDisconnect(boolean recursive) {
            if (recursive) {
                srcPin.disconnect(true);
            }
        }
    };

    private final SinkPin<ImgBufFrame> bufferSink = new SinkPin<ImgBufFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(ImgBufFrame frame) {
            if (frame.buf == null || frame.buf.limit() == 0) {
                return;
            }
            if (filter instanceof VideoFilter) {
                ((VideoFilter) filter).setFrameData(frame.buf);
            } else if (filter instanceof BeautyEngine) {
                ((BeautyEngine) filter).uploadBuffer(frame.buf);
            }
        }
    };

    public StackedFilter(Context context, GLRender glRender, KSYStreamer streamer, StreamFilter filter) {
        this.context = context;
        this.render = glRender;
        this.filter = filter;
        texToBuf = new ImgTexToBuf(glRender);
        texToBuf.setErrorListener(new ImgTexToBuf.ErrorListener() {
            @Override
            public void onError(ImgTexToBuf imgTexToBuf, int error) {
                if (mErrorListener != null) {
                    mErrorListener.onError(StackedFilter.this, error);
                }
            }
        });
        // the same buffer format PreviewTexFilter reads frames back in
        texToBuf.setOutputColorFormat(3);
        texToBuf.mSrcPin.connect(bufferSink);
    }

    /**
     * The size frames leave the chain with; KSYStream passes the streamer's target resolution.
     */
    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        textureId = -1;
    }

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
