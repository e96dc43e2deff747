package com.sohu.videoedit.common.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * A video decoder driven one sample at a time by its caller: writeSample feeds the extractor's
 * current sample, peekSample looks at the oldest decoded frame, popSample renders it to the
 * surface (or drops it) and hands the buffer back.
 */
public class MediaCodecWrapper {

    /** How long peekSample waits for a frame when none is ready, in microseconds. */
    private static final long PEEK_TIMEOUT_US = 10_000;

    private final MediaCodec decoder;
    private final ArrayDeque<Integer> inputIndices = new ArrayDeque<>();
    private final ArrayDeque<Integer> outputIndices = new ArrayDeque<>();
    private final ArrayDeque<MediaCodec.BufferInfo> outputInfos = new ArrayDeque<>();
    private boolean outputEnded;

    private MediaCodecWrapper(MediaCodec decoder) {
        this.decoder = decoder;
        decoder.start();
    }

    /**
     * Returns null when the format is not a video format; decoded frames go to the surface.
     */
    public static MediaCodecWrapper fromVideoFormat(MediaFormat format, Surface surface) throws IOException {
        String mime = format == null ? null : format.getString(MediaFormat.KEY_MIME);
        if (mime == null || !mime.startsWith("video/")) {
            return null;
        }
        MediaCodec codec = MediaCodec.createDecoderByType(mime);
        try {
            codec.configure(format, surface, null, 0);
            return new MediaCodecWrapper(codec);
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
    }

    /** Collects the input buffers that have come free and the frames that have come out. */
    private void update(long timeoutUs) {
        int index;
        while ((index = decoder.dequeueInputBuffer(0)) >= 0) {
            inputIndices.add(index);
        }
        if (outputEnded) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long wait = timeoutUs;
        while (true) {
            index = decoder.dequeueOutputBuffer(info, wait);
            if (index >= 0) {
                outputIndices.add(index);
                outputInfos.add(info);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                    return;
                }
                info = new MediaCodec.BufferInfo();
                wait = 0;
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            // Format and buffer changes need nothing here: frames go straight to the surface.
        }
    }

    /**
     * Queues the extractor's current sample at the given time. Returns false, and leaves the
     * extractor where it is, when the decoder has no free input buffer yet.
     */
    public boolean writeSample(MediaExtractor extractor, boolean isSecure, long presentationTimeUs, int flags) {
        update(0);
        if (inputIndices.isEmpty()) {
            return false;
        }
        int index = inputIndices.poll();
        ByteBuffer buffer = decoder.getInputBuffer(index);
        buffer.clear();
        int size = extractor.readSampleData(buffer, 0);
        if (size < 0) {
            decoder.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        int codecFlags = (flags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        decoder.queueInputBuffer(index, 0, size, presentationTimeUs, codecFlags);
        return true;
    }

    /** Tells the decoder no more samples come. Returns false when no input buffer is free yet. */
    public boolean signalEndOfStream(long presentationTimeUs) {
        update(0);
        if (inputIndices.isEmpty()) {
            return false;
        }
        decoder.queueInputBuffer(inputIndices.poll(), 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        return true;
    }

    /**
     * Copies the oldest decoded frame's info into out and returns true; returns false, leaving out
     * as it is, when no frame is ready.
     */
    public boolean peekSample(MediaCodec.BufferInfo out) {
        update(0);
        if (outputInfos.isEmpty()) {
            update(PEEK_TIMEOUT_US);
        }
        MediaCodec.BufferInfo info = outputInfos.peek();
        if (info == null) {
            return false;
        }
        out.set(info.offset, info.size, info.presentationTimeUs, info.flags);
        return true;
    }

    /** Hands the oldest decoded frame back, shown on the surface when render is true. */
    public void popSample(boolean render) {
        Integer index = outputIndices.poll();
        MediaCodec.BufferInfo info = outputInfos.poll();
        if (index != null) {
            decoder.releaseOutputBuffer(index, render && info != null && info.size > 0);
        }
    }

    public void stopAndRelease() {
        try {
            decoder.stop();
        } catch (IllegalStateException ignored) {
            // already stopped or in error: releasing is still needed
        }
        decoder.release();
        inputIndices.clear();
        outputIndices.clear();
        outputInfos.clear();
    }
}
