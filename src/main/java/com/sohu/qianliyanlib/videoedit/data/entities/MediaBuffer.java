/*
 * Copies one codec sample into its own heap buffer, keeping only the bytes from info.offset to
 * info.offset+size and a BufferInfo rebased to offset 0.
 */
package com.sohu.qianliyanlib.videoedit.data.entities;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaBuffer {
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo info;

    public MediaBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        int size = info.size;

        this.buffer = ByteBuffer.allocate(size);
        byte[] bufferArray = this.buffer.array();
        // Narrows the source to the sample so get fills the array exactly; the source buffer is
        // left with its position at that limit.
        buffer.position(info.offset);
        buffer.limit(info.offset + size);
        buffer.get(bufferArray);
        this.info = new MediaCodec.BufferInfo();
        this.info.presentationTimeUs = info.presentationTimeUs;
        this.info.flags = info.flags;
        this.info.size = info.size;
        this.info.offset = 0;

    }


}
