/*
 * Reads facts about video files through MediaMetadataRetriever and MediaExtractor, and joins whole
 * files, or time ranges of one file, into an MP4 by copying compressed samples into a MediaMuxer.
 * Both merge entry points turn their input into a list of Range values and pass it to copy. copy
 * sets up the muxer's tracks from the first file that has video, then calls copyTrack for each
 * range's video and, when kept, its audio. Each range is shifted to begin where the previous
 * range's video ended, so the ranges play back to back.
 */
package com.sohu.videoedit.edittool;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading and joining videos without re-encoding: a file's facts (duration, rotation, bit rate),
 * a segment over a whole file, and the samples of several files, or of several ranges of one file,
 * copied one after another into one MP4. Times are microseconds unless a method says otherwise.
 */
public class VideoDecoder {

    private static final String TAG = "VideoDecoder";
    /**
     * Every sample is read into one buffer of this size, which is reused across tracks and ranges.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * Start and complete have empty defaults, so a caller may implement only the progress update;
     * mergeSegments calls start and complete around the copy even when the copy fails.
     */
    public interface OnCropProgressListener {
        default void onCropStart() {
        }

        void onCropProgressUpdate(long currentCount, long totalCount);

        default void onCropComplete() {
        }
    }

    /**
     * mergeVideos calls onMergeComplete whether or not the copy succeeded.
     */
    public interface OnMergeProgressListener {
        void onMergeStart();

        /** The output's length so far, in microseconds. */
        void onMergeProgressUpdate(long pts);

        void onMergeComplete();
    }

    /** The file's duration in milliseconds, as text; null when it can't be read. */
    public static String parseDuration(String path) {
        return metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /** The rotation of the video in degrees, as text; null when it can't be read. */
    public static String parseRotation(String path) {
        return metadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /** The bit rate in bits per second, as text; null when it can't be read. */
    public static String parseBitrate(String path) {
        return metadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    /**
     * Shared by the three parse methods. An empty path or a missing file gives null before any
     * retriever is made, and a RuntimeException from setDataSource or extractMetadata also gives
     * null. The retriever is released in every case, and failures of release itself are swallowed.
     */
    private static String metadata(String path, int key) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A segment over the whole file, or null when the file has no readable video. */
    public static VideoSegment createVideoSegment(String path) {
        // parseInfo gives null for an empty or missing path, a file without a video track, or a
        // read error; that null is passed straight on.
        VideoInfo info = parseInfo(path);
        if (info == null) {
            return null;
        }
        VideoEntity entity = new VideoEntity(path, info);
        // Passes 0 and the video track's duration, which stays 0 when the track's format has no
        // duration key.
        return new VideoSegment(entity, 0, info.getVideoDuration(), false);
    }

    /**
     * Fills a VideoInfo from the extractor's track formats, then adds rotation and bit rate from
     * the retriever. Returns null for an empty or missing path, a file with no video track, or any
     * IOException or RuntimeException while reading.
     */
    private static VideoInfo parseInfo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            VideoInfo info = new VideoInfo();
            info.setTrackCount(extractor.getTrackCount());
            boolean hasVideo = false;
            // When a file holds several tracks of one kind, each later track overwrites the
            // earlier one's values, so the info describes the last video and the last audio track.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/")) {
                    hasVideo = true;
                    info.setVideoTrackIndex(i);
                    info.setVideoWidth(format.getInteger(MediaFormat.KEY_WIDTH));
                    info.setVideoHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
                    // Duration and codec rotation are optional in a track format; when absent they
                    // keep their default of 0.
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        info.setVideoDuration(format.getLong(MediaFormat.KEY_DURATION));
                    }
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        info.setCodecRotation(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                } else if (mime.startsWith("audio/")) {
                    info.setHasAudioTrack(true);
                    info.setAudioTrackIndex(i);
                    info.setAudioSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                    info.setAudioChannelCount(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        info.setAudioDuration(format.getLong(MediaFormat.KEY_DURATION));
                    }
                }
            }
            if (!hasVideo) {
                return null;
            }
            // Rotation and bit rate come from a second read of the file through the retriever;
            // text that isn't an integer leaves the field at 0.
            String rotation = parseRotation(path);
            if (!TextUtils.isEmpty(rotation)) {
                try {
                    info.setRotation(Integer.parseInt(rotation));
                } catch (NumberFormatException ignored) {
                }
            }
            String bitrate = parseBitrate(path);
            if (!TextUtils.isEmpty(bitrate)) {
                try {
                    info.setBitRate(Integer.parseInt(bitrate));
                } catch (NumberFormatException ignored) {
                }
            }
            return info;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "parse " + path + " failed", e);
            return null;
        } finally {
            // Released on every path, including the early null return inside the try.
            extractor.release();
        }
    }

    /** Joins whole files; see {@link #mergeVideos(List, boolean[], long, String, boolean, OnMergeProgressListener)}. */
    public static boolean mergeVideos(List<String> paths, String dstPath, boolean deleteSources) {
        // No per-file audio choice, no length limit and no listener.
        return mergeVideos(paths, null, Long.MAX_VALUE, dstPath, deleteSources, null);
    }

    /**
     * Joins whole files in order into dstPath, up to maxDuration of output. keepAudios (null: all
     * true) says per file whether its sound is copied; the output's sound track takes the first
     * file's format. With deleteSources the inputs are deleted once the output is written.
     */
    public static boolean mergeVideos(List<String> paths, boolean[] keepAudios, long maxDuration, String dstPath,
                                      boolean deleteSources, OnMergeProgressListener listener) {
        // A null or empty list, or an empty destination, fails before the listener's start is
        // called.
        if (paths == null || paths.isEmpty() || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        List<Range> ranges = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Files past the end of keepAudios, or every file when it is null, keep their sound;
            // each range covers the whole file because its end is Long.MAX_VALUE.
            boolean keepAudio = keepAudios == null || i >= keepAudios.length || keepAudios[i];
            ranges.add(new Range(paths.get(i), 0, Long.MAX_VALUE, keepAudio));
        }
        if (listener != null) {
            listener.onMergeStart();
        }
        // A maxDuration of zero or less means no limit.
        boolean ok = copy(ranges, dstPath, maxDuration <= 0 ? Long.MAX_VALUE : maxDuration, listener, null);
        if (ok && deleteSources) {
            for (String path : paths) {
                // A source equal to the destination is never deleted. Deletion happens only after
                // a successful copy, and a failed delete is ignored.
                if (!TextUtils.equals(path, dstPath)) {
                    new File(path).delete();
                }
            }
        }
        if (listener != null) {
            listener.onMergeComplete();
        }
        return ok;
    }

    /** Copies the segments' ranges of one file; see the five-argument form. */
    public static boolean mergeSegments(String srcPath, String dstPath, List<VideoSegment> segments,
                                        OnCropProgressListener listener) {
        // When the source can't be parsed, the duration passed on is 0; it only matters if the
        // segments add up to no time.
        VideoInfo info = parseInfo(srcPath);
        return mergeSegments(srcPath, dstPath, info == null ? 0 : info.getVideoDuration(), segments, listener);
    }

    /**
     * Copies the ranges the segments keep of one source file, in the segments' order, into
     * dstPath. Progress counts microseconds of the source's duration.
     */
    public static boolean mergeSegments(String srcPath, String dstPath, long duration, List<VideoSegment> segments,
                                        OnCropProgressListener listener) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath) || segments == null || segments.isEmpty()) {
            return false;
        }
        List<Range> ranges = new ArrayList<>();
        long total = 0;
        for (VideoSegment segment : segments) {
            // Each segment's start and end go straight to the extractor's seek and time checks,
            // which use microseconds; a segment whose original audio is silenced copies no audio.
            ranges.add(new Range(srcPath, segment.getStartTime_ns(), segment.getEndTime_ns(),
                    !segment.isOriginalAudioSilence()));
            // The segments' lengths are summed: segments 1,000,000–3,000,000 and
            // 5,000,000–6,000,000 give 3,000,000. The sum is the progress denominator, and
            // duration replaces it when the sum is zero or less.
            total += segment.getEndTime_ns() - segment.getStartTime_ns();
        }
        if (listener != null) {
            listener.onCropStart();
        }
        // No length limit and no merge listener; crop progress receives output times, which count
        // up across all ranges.
        boolean ok = copy(ranges, dstPath, Long.MAX_VALUE, null, new CropProgress(listener, total > 0 ? total : duration));
        if (listener != null) {
            listener.onCropComplete();
        }
        return ok;
    }

    /**
     * One piece of input: a file, a source time span [start, end), and whether its audio is
     * copied.
     */
    private static final class Range {
        final String path;
        final long start;
        final long end;
        final boolean keepAudio;

        Range(String path, long start, long end, boolean keepAudio) {
            this.path = path;
            this.start = start;
            this.end = end;
            this.keepAudio = keepAudio;
        }
    }

    /**
     * Bundles the crop listener with the progress total so that copyTrack can report each output
     * time against it.
     */
    private static final class CropProgress {
        final OnCropProgressListener listener;
        final long total;

        CropProgress(OnCropProgressListener listener, long total) {
            this.listener = listener;
            this.total = total;
        }
    }

    /**
     * Returns true only when a muxer was started, which needs at least one range whose file has a
     * video track. Any IOException or RuntimeException is logged and gives false.
     */
    private static boolean copy(List<Range> ranges, String dstPath, long maxDuration,
                                OnMergeProgressListener mergeListener, CropProgress crop) {
        MediaMuxer muxer = null;
        boolean started = false;
        int outVideo = -1;
        int outAudio = -1;
        Integer rotation = null;
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Where the next range starts in output time; it advances to the end that copyTrack
        // reports for each range's video.
        long offset = 0;
        try {
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (Range range : ranges) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(range.path);
                    int inVideo = -1;
                    int inAudio = -1;
                    // Only the first video track and the first audio track of each file are used.
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                        if (mime == null) {
                            continue;
                        }
                        if (mime.startsWith("video/") && inVideo < 0) {
                            inVideo = i;
                        } else if (mime.startsWith("audio/") && inAudio < 0) {
                            inAudio = i;
                        }
                    }
                    // A file without video adds nothing, not even its audio.
                    if (inVideo < 0) {
                        continue;
                    }
                    // Tracks, rotation and start are set up once, from the first file with video,
                    // because a MediaMuxer takes no new tracks after start; later files' samples
                    // go into these tracks. If that first file has no audio, outAudio stays -1 and
                    // no file's audio is copied.
                    if (!started) {
                        outVideo = muxer.addTrack(extractor.getTrackFormat(inVideo));
                        if (inAudio >= 0) {
                            outAudio = muxer.addTrack(extractor.getTrackFormat(inAudio));
                        }
                        String r = parseRotation(range.path);
                        if (!TextUtils.isEmpty(r)) {
                            try {
                                rotation = Integer.parseInt(r);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        // The orientation hint has to be set before start; a rotation that can't
                        // be read leaves no hint.
                        if (rotation != null) {
                            muxer.setOrientationHint(rotation);
                        }
                        muxer.start();
                        started = true;
                    }
                    long rangeEnd = offset;
                    // The video track is selected only to learn which sync sample the seek lands
                    // on, then unselected so that copyTrack can select it again; getSampleTime
                    // gives -1 when there is no sample.
                    extractor.selectTrack(inVideo);
                    extractor.seekTo(range.start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    long videoStart = extractor.getSampleTime();
                    extractor.unselectTrack(inVideo);
                    // Only the video track's end moves offset, and taking the max with offset
                    // stops it from moving back.
                    rangeEnd = Math.max(rangeEnd, copyTrack(extractor, inVideo, muxer, outVideo, range, offset,
                            maxDuration, buffer, info, mergeListener, crop));
                    if (inAudio >= 0 && outAudio >= 0 && range.keepAudio) {
                        // Audio starts from the video's sync-sample time rather than range.start,
                        // so both tracks begin at about the same source time and line up at
                        // offset. With range.start at 5,000,000 and a sync sample at 4,200,000,
                        // both copy from 4,200,000.
                        Range audioRange = videoStart >= 0 && videoStart < range.start
                                ? new Range(range.path, videoStart, range.end, range.keepAudio) : range;
                        copyTrack(extractor, inAudio, muxer, outAudio, audioRange, offset, maxDuration, buffer, info,
                                null, null);
                    }
                    offset = rangeEnd;
                } finally {
                    extractor.release();
                }
                // The limit is checked after a range is done; the range that crosses it has
                // already been cut inside copyTrack.
                if (offset >= maxDuration) {
                    break;
                }
            }
            if (started) {
                // Cleared before stop so that the finally block doesn't stop the muxer a second
                // time.
                started = false;
                muxer.stop();
                return true;
            }
            return false;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "copy to " + dstPath + " failed", e);
            return false;
        } finally {
            if (muxer != null) {
                try {
                    // On the failure path, a started muxer is stopped before release; a
                    // RuntimeException here is logged rather than thrown, so the return value
                    // stands.
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (RuntimeException e) {
                    Log.w(TAG, "muxer release failed", e);
                }
            }
        }
    }

    /** Copies one track's samples in [start, end), moved to begin at offset; returns where it ended. */
    private static long copyTrack(MediaExtractor extractor, int inTrack, MediaMuxer muxer, int outTrack, Range range,
                                  long offset, long maxDuration, ByteBuffer buffer, MediaCodec.BufferInfo info,
                                  OnMergeProgressListener mergeListener, CropProgress crop) {
        extractor.selectTrack(inTrack);
        // Seeking to the previous sync sample means copying can begin before range.start, so the
        // first copied video sample is a key frame.
        extractor.seekTo(range.start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long first = -1;
        long last = offset;
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long time = extractor.getSampleTime();
            if (time >= range.end) {
                break;
            }
            // The first copied sample's source time becomes the zero point: with offset at
            // 10,000,000 and first at 4,200,000, a sample at 4,233,000 is written at 10,033,000.
            if (first < 0) {
                first = time;
            }
            long outTime = offset + (time - first);
            // An output time at or past maxDuration ends the track; so do the end of the stream
            // and a source time at or past range.end.
            if (outTime >= maxDuration) {
                break;
            }
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = outTime;
            // Only the sync flag is carried over, as the muxer's key-frame flag.
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(outTrack, buffer, info);
            last = outTime;
            // Both listeners get the output time, which includes offset, so progress keeps growing
            // across ranges.
            if (mergeListener != null) {
                mergeListener.onMergeProgressUpdate(outTime);
            }
            if (crop != null && crop.listener != null) {
                crop.listener.onCropProgressUpdate(outTime, crop.total);
            }
            extractor.advance();
        }
        // Unselected so that the next track's copy reads only its own samples from the shared
        // extractor.
        extractor.unselectTrack(inTrack);
        // The end returned is 33000 past the last written sample, or past offset when no sample
        // was written, so the next range's first sample lands after this range's last.
        return last + 33000;
    }
}
