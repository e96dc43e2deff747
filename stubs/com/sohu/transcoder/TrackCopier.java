// Part of the stand-in for the transcoder SDK (no registry serves it): copies the audio and video samples of a file, from a start time to an end time, into a new MP4 through the platform MediaExtractor and MediaMuxer, without re-encoding.
package com.sohu.transcoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

final class TrackCopier {
    interface Progress {
        void onProgress(double fraction);
    }

    private TrackCopier() {
    }

    /**
     * Copies src to dst from startUs (the key frame before it) to endUs (the end of the file when endUs
     * is 0 or less). Returns false, and leaves no dst, when the file can't be read or written.
     */
    static boolean copy(String src, String dst, long startUs, long endUs, Progress progress) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            int bufferSize = 1 << 20;
            long durationUs = 0;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                tracks[i] = -1;
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
            }
            long stopUs = endUs > 0 ? endUs : durationUs;
            muxer.start();
            started = true;
            if (startUs > 0) {
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long baseUs = -1;
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                long timeUs = extractor.getSampleTime();
                int track = extractor.getSampleTrackIndex();
                if (endUs <= 0 || timeUs <= endUs) {
                    if (baseUs < 0) {
                        baseUs = timeUs;
                    }
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    info.set(0, size, Math.max(0, timeUs - baseUs), flags);
                    muxer.writeSampleData(tracks[track], buffer, info);
                    if (progress != null && stopUs > baseUs) {
                        progress.onProgress(Math.min(1.0, (timeUs - baseUs) / (double) (stopUs - baseUs)));
                    }
                }
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            new File(dst).delete();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // a muxer that failed before start can't be stopped
                }
            }
        }
    }
}
