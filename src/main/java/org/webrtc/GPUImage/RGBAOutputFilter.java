/*
 * RGBA buffer filter that passes each RGBA buffer, with its dimensions and texture id, to an
 * optional listener and returns the same buffer unchanged. It logs size changes and each filter
 * call.
 */
package org.webrtc.GPUImage;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.tencent.mars.xlog.Log;

import java.nio.ByteBuffer;

import com.ksyun.media.streamer.filter.imgtex.RGBABufFilter;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * WebRtc 接入版 GPUImage 拿出 RGBA Buffer
 */
public class RGBAOutputFilter extends RGBABufFilter {

    private static final String TAG = "RGBABufDemoFilter";

    /**
     * Null by default; doFilter then only logs.
     */
    private RGBABufferListener listener;

    public interface RGBABufferListener {
        void onRGBABuffer(ByteBuffer byteBuffer, int width, int height, int textureId);
    }

    public void setListener(RGBABufferListener listener) {
        this.listener = listener;
    }

    public RGBAOutputFilter(GLRender _render) {
        super(_render);
    }


    private ByteBuffer byteBuffer;

    @Override
    protected void onSizeChanged(int width, int height, int halfH) {
        Log.i(TAG, "onSizeChanged " + width + " " + height + "x" + halfH);
        NBMLogCat.log("RGBABufDemoFilter : onSizeChanged " + width + " " + height + "x" + halfH);
    }

    @Override
    protected ByteBuffer doFilter(ByteBuffer _byteBuffer, int halfW, int halfH, int texture) {
        Log.i(TAG, "doFilter "+ halfW + " " + halfH + "x" + texture);
        if (listener != null)
            listener.onRGBABuffer(_byteBuffer, halfW, halfH, texture);
        return _byteBuffer;
    }



}
