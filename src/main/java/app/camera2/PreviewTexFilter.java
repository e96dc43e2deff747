/*
 * Splits each incoming texture frame into two paths for a beauty engine. In the first, a copy is
 * read back into a CPU buffer and uploaded to the engine. In the second, a vertically flipped
 * render is drawn by the engine into a locked framebuffer texture that is sent downstream. Frames
 * enter at mainSink, which feeds texToBuf and then flipFilter; flipFilter's output arrives at
 * textureSink and texToBuf's output at bufferSink. A ConditionVariable makes each frame wait for
 * its buffer upload before the texture path runs, and formatKnown ties format changes and
 * recursive disconnects to resuming and restarting the engine.
 */
package app.camera2;

import android.content.Context;
import android.opengl.Matrix;
import android.os.ConditionVariable;

import com.ksyun.media.streamer.encoder.ImgTexToBuf;
import com.ksyun.media.streamer.filter.imgbuf.ImgBufScaleFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.gles.GLRender;

import app.beauty.BeautyEngine;

/**
 * 基于KSYStreamer的ImgFilterBase
 */
public class PreviewTexFilter extends ImgTexFilterBase {
    public static final int SINK_PIN_NUM = 2;
    public static final int TEXTURE_NONE = -1;
    public static final int TEXTURE_ERROR = -2;

    public Context context;
    public GLRender render;
    public BeautyEngine encoder;
    public boolean formatKnown = false;
    public SinkPin<ImgTexFrame> mainSink;
    public SinkPin<ImgTexFrame> textureSink;
    public SinkPin<ImgBufFrame> bufferSink;
    public SrcPin<ImgTexFrame> srcPin;
    public VFlipTexFilter flipFilter;
    public ImgTexToBuf texToBuf;
    public ImgBufScaleFilter scaleFilter;
    /**
     * Maps texture coordinate t to 1 - t with s unchanged: translate by one in y, then scale y by
     * -1, so t = 0 lands at 1 and t = 1 at 0.
     */
    public float[] flipMatrix;
    public int textureId = -1;
    public int framebufferId = -1;
    /**
     * Kept apart from textureId because initFilter may replace textureId; this field remembers
     * which FBO texture was actually locked, so releaseTexture unlocks that one.
     */
    private int lockedTextureId = TEXTURE_NONE;
    public ConditionVariable bufferSignal;

    public PreviewTexFilter(Context ctx, GLRender glRender, KSYStreamer recorder, BeautyEngine encoder) {
        context = ctx;
        render = glRender;
        this.encoder = encoder;
        bufferSignal = new ConditionVariable(true);
        mainSink = new MainSinkPin();
        textureSink = new TextureSinkPin();
        bufferSink = new BufferSinkPin();
        srcPin = new SrcPin<>();

        flipFilter = new VFlipTexFilter(render);
        flipFilter.getSrcPin().connect(textureSink);
        flipMatrix = new float[16];
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0, 1, 0);
        Matrix.scaleM(flipMatrix, 0, 1, -1, 1);

        texToBuf = new ImgTexToBuf(render);
        texToBuf.setErrorListener(new ImgTexToBuf.ErrorListener() {
            @Override
            public void onError(ImgTexToBuf imgTexToBuf, int error) {
                // Opening here releases a frame blocked in MainSinkPin.onFrameAvailable when
                // conversion fails, instead of leaving it waiting.
                bufferSignal.open();
                if (mErrorListener != null) {
                    mErrorListener.onError(PreviewTexFilter.this, error);
                }
            }
        });
        texToBuf.setOutputColorFormat(3);
        texToBuf.mSrcPin.connect(bufferSink);
    }

    @Override
    public SinkPin<ImgTexFrame> getSinkPin(int index) {
        // Every index, 0 or 1, yields the same mainSink.
        return mainSink;
    }

    @Override
    public int getSinkPinNum() {
        return SINK_PIN_NUM;
    }

    @Override
    public SrcPin<ImgTexFrame> getSrcPin() {
        return srcPin;
    }

    public void setTargetSize(int width, int height) {
        if (scaleFilter != null) {
            scaleFilter.setTargetSize(width, height);
        }
    }

    private void releaseTexture() {
        if (lockedTextureId != TEXTURE_NONE) {
            render.getFboManager().unlock(lockedTextureId);
            lockedTextureId = TEXTURE_NONE;
        }
        textureId = -1;
    }

    public class MainSinkPin extends SinkPin<ImgTexFrame> {
        @Override
        public void onFormatChanged(Object format) {
            // Setting formatKnown before forwarding means the same format, reaching TextureSinkPin
            // through flipFilter, does not release and resume a second time.
            if (!formatKnown) {
                releaseTexture();
                if (encoder != null) {
                    encoder.resumeEngine();
                }
                formatKnown = true;
            }
            if (texToBuf != null) {
                texToBuf.mSinkPin.onFormatChanged(format);
            }
            if (flipFilter != null) {
                flipFilter.getSinkPin().onFormatChanged(format);
            }
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            if (srcPin.isConnected()) {
                if (texToBuf != null) {
                    // Close, hand off, then block: the texture path below runs only after
                    // BufferSinkPin or the error listener opens the signal for this frame.
                    bufferSignal.close();
                    texToBuf.mSinkPin.onFrameAvailable(frame);
                    bufferSignal.block();
                }
                flipFilter.getSinkPin().onFrameAvailable(frame);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            flipFilter.getSinkPin().onDisconnect(recursive);
        }
    }

    public class TextureSinkPin extends SinkPin<ImgTexFrame> {
        @Override
        public void onFormatChanged(Object format) {
            if (!formatKnown) {
                releaseTexture();
                if (encoder != null) {
                    encoder.resumeEngine();
                }
                formatKnown = true;
            }
            srcPin.onFormatChanged(format);
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            if (srcPin.isConnected()) {
                // Allocates and locks one FBO texture sized to the first frame after a reset;
                // later frames reuse it until releaseTexture sets textureId back to -1.
                if (textureId == -1) {
                    textureId = render.getFboManager().getTextureAndLock(
                            frame.format.width, frame.format.height);
                    lockedTextureId = textureId;
                    framebufferId = render.getFboManager().getFramebuffer(textureId);
                }
                if (encoder != null) {
                    // The engine gets the input texture, the locked texture and its framebuffer,
                    // and its return value becomes both the stored and the emitted texture id.
                    textureId = encoder.initFilter(frame.format.colorFormat == 3,
                            frame.format.width, frame.format.height,
                            frame.textureId, textureId, framebufferId);

                }
                ImgTexFrame outFrame = new ImgTexFrame(frame.format, textureId,
                        flipMatrix, frame.pts);
                srcPin.onFrameAvailable(outFrame);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            // Only a recursive disconnect clears formatKnown and restarts the engine, so the next
            // format change releases the texture and resumes it.
            if (recursive) {
                formatKnown = false;
                if (encoder != null) {
                    encoder.startEngine();
                }
            }
        }
    }

    public class BufferSinkPin extends SinkPin<ImgBufFrame> {
        @Override
        public void onFormatChanged(Object format) {

        }

        @Override
        public void onFrameAvailable(ImgBufFrame frame) {
            // Empty buffers, and frames arriving while srcPin is unconnected, are not uploaded,
            // but the signal still opens below so the waiting frame continues.
            if (srcPin.isConnected() && frame.buf.limit() > 0) {
                if (encoder != null) {
                    encoder.uploadBuffer(frame.buf);
                }
            }
            if (texToBuf != null) {
                bufferSignal.open();
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {

        }
    }
}
