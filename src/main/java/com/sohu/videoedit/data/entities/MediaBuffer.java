/*
 * Copies one MediaCodec sample into memory the object owns. The constructor reads exactly
 * srcInfo.size bytes, starting at srcInfo.offset, into a new heap ByteBuffer. It then builds a
 * matching BufferInfo whose offset is 0, because the copied data starts at the beginning.
 */
package com.sohu.videoedit.data.entities;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * 完整拷贝一份MediaCodec.BufferInfo和ByteBuffer
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaBuffer {

    public ByteBuffer buffer;
    public MediaCodec.BufferInfo info;

    public MediaBuffer(ByteBuffer srcBuffer, MediaCodec.BufferInfo srcInfo) {
        int size = srcInfo.size;
        buffer = ByteBuffer.allocate(size);
        byte[] byteArr = buffer.array();
        // This moves srcBuffer's position and limit and does not restore them, so the caller's
        // buffer is left changed.
        srcBuffer.position(srcInfo.offset);
        srcBuffer.limit(srcInfo.offset + size);
        srcBuffer.get(byteArr);
        info = new MediaCodec.BufferInfo();
        info.presentationTimeUs = srcInfo.presentationTimeUs;
        info.flags = srcInfo.flags;
        info.size = srcInfo.size;
        info.offset = 0;
    }

}
