// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): texture coordinates for drawing a frame.
package com.ksyun.media.streamer.util.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TexTransformUtil {
    private static final float[] VFLIP_TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /** Coordinates that sample the texture upside down. */
    public static FloatBuffer getVFlipTexCoordsBuf() {
        FloatBuffer buffer = ByteBuffer.allocateDirect(VFLIP_TEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(VFLIP_TEX_COORDS).position(0);
        return buffer;
    }
}
