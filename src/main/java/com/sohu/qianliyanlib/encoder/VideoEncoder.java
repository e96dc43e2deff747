package com.sohu.qianliyanlib.encoder;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sohu.qianliyanlib.util.AppEnvironment;
import com.sohu.videoedit.data.entities.VideoSegment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recorder's encoder: one EncoderWrapper a recorded segment. It starts and stops the
 * segments, keeps which of them the muxer has finished writing, and on submit hands the finished
 * segments (or the numbers of those that failed) to the listener once no segment is still being
 * written. All listener calls come on the main thread.
 */
public class VideoEncoder {
    private static final String TAG = "VideoEncoder";
    private static VideoEncoder instance;

    public interface Listener {
        void onEncodeStart();

        void onEncodeComplete2(VirtualVideoSegment segment, int duration, int speed);

        void onSpaceError2();

        void onAudioError2();

        void onMusicMissing();

        void onStopBeforeStarted2();

        void onVideoError2(String errMsg);

        /** segmentList: the segments written; ret: the 1-based numbers of those that failed. */
        void onMergeResult(List<VirtualVideoSegment> segmentList, List<Integer> ret);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Listener listener;
    /** The segment being recorded. */
    private volatile Job current;
    /** Segments stopped whose file the muxer is still writing (held, as the wrapper keeps its listener softly). */
    private final List<Job> writing = new ArrayList<>();
    /** Written segment of each output path; null when the muxer failed on it. */
    private final Map<String, VideoSegment> results = new HashMap<>();
    /** Paths the muxer is still writing. */
    private final List<String> pending = new ArrayList<>();
    private List<VirtualVideoSegment> submitted;

    public static synchronized VideoEncoder getInstance() {
        if (instance == null) {
            instance = new VideoEncoder();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts a new segment with the given parameters; the listener hears onEncodeStart. */
    public void startRecord(EncoderWrapper.RecordParameter params) {
        if (!AppEnvironment.hasEnoughStorage()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onSpaceError2();
                }
            });
            return;
        }
        if (current != null && !current.stopped) {
            current.release();
        }
        current = new Job(params);
        current.wrapper.startRecord(params);
    }

    public boolean drainYUV(ByteBuffer buffer, int width, int height, int rotation) {
        Job j = current;
        return j != null && j.wrapper.drainYUV(buffer, width, height, rotation);
    }

    /** Microseconds of video recorded in the running segment. */
    public long getCurrentPts() {
        Job j = current;
        return j == null ? 0 : j.wrapper.getPts();
    }

    /** Video time the running segment makes of one second of recording (its speed factor). */
    public float getElapsedTime() {
        Job j = current;
        return j == null ? 1f : j.wrapper.getSpeedFactor();
    }

    /**
     * Stops the running segment. Returns it (its length counted from the frames written) while
     * the muxer finishes the file, or null when the segment never started.
     */
    public VirtualVideoSegment stop() {
        Job j = current;
        if (j == null || j.stopped) {
            return null;
        }
        j.stopped = true;
        VirtualVideoSegment segment = j.wrapper.stopRecord();
        synchronized (this) {
            if (segment != null) {
                pending.add(segment.getVideoPath());
                writing.add(j);
            }
        }
        if (segment == null) {
            j.release();
            current = null;
        }
        return segment;
    }

    /**
     * The recorder's segments after a rebuild: they are all written already, so nothing of an
     * earlier session is waited for.
     */
    public synchronized void setSegments(List<VirtualVideoSegment> list) {
        pending.clear();
        results.clear();
    }

    public synchronized void removeSegment(VideoSegment segment) {
        if (segment instanceof VirtualVideoSegment) {
            String path = ((VirtualVideoSegment) segment).getVideoPath();
            pending.remove(path);
            results.remove(path);
        }
    }

    /**
     * Hands the given segments to the listener as soon as the muxer has written all of them:
     * onMergeResult with the written ones and the numbers of those that failed.
     */
    public void submit(List<VirtualVideoSegment> list) {
        synchronized (this) {
            submitted = list == null ? new ArrayList<VirtualVideoSegment>() : new ArrayList<>(list);
        }
        deliverIfDone();
    }

    /** Drops a submit that is still waiting for the muxer. */
    public synchronized void cancel() {
        submitted = null;
    }

    private void deliverIfDone() {
        final List<VirtualVideoSegment> done = new ArrayList<>();
        final List<Integer> failed = new ArrayList<>();
        synchronized (this) {
            if (submitted == null) {
                return;
            }
            for (VirtualVideoSegment s : submitted) {
                if (pending.contains(s.getVideoPath())) {
                    return;
                }
            }
            for (int i = 0; i < submitted.size(); i++) {
                VirtualVideoSegment s = submitted.get(i);
                if (results.containsKey(s.getVideoPath())) {
                    VideoSegment written = results.get(s.getVideoPath());
                    if (written != null) {
                        done.add(new VirtualVideoSegment(written));
                    } else {
                        failed.add(i + 1);
                    }
                } else {
                    // A segment of an earlier session (restored) is already a finished file.
                    done.add(s);
                }
            }
            submitted = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onMergeResult(done, failed);
            }
        });
    }

    /** Stops whatever runs and forgets the session's segments. */
    public void close() {
        if (current != null) {
            current.release();
            current = null;
        }
        synchronized (this) {
            for (Job j : writing) {
                j.release();
            }
            writing.clear();
            pending.clear();
            results.clear();
            submitted = null;
        }
        listener = null;
        synchronized (VideoEncoder.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** One recorded segment: its wrapper, its parameters and the wrapper's events. */
    private class Job implements EncoderWrapper.EncoderListener {
        final EncoderWrapper wrapper = new EncoderWrapper();
        final EncoderWrapper.RecordParameter params;
        boolean stopped;

        Job(EncoderWrapper.RecordParameter params) {
            this.params = params;
            wrapper.setListener(this);
        }

        void release() {
            wrapper.setListener(null);
            wrapper.release();
        }

        // EncoderWrapper events (main thread).

        @Override
        public void onResult(VideoSegment segment, int durationDiff, int realDuration) {
            String path = params == null ? null : params.savePath;
            Log.i(TAG, "onResult: " + path + " ok " + (segment != null) + " diff " + durationDiff);
            synchronized (VideoEncoder.this) {
                writing.remove(this);
                if (path != null && pending.remove(path)) {
                    results.put(path, segment);
                }
            }
            release();
            if (current == this) {
                current = null;
            }
            if (segment != null && listener != null) {
                int speed = params == null ? EncoderWrapper.SPEED_1X : params.speed;
                listener.onEncodeComplete2(new VirtualVideoSegment(segment), (int) (segment.getDuration() / 1000), speed);
            }
            deliverIfDone();
        }

        @Override
        public void onError(String errorMessage) {
            if (listener != null) listener.onVideoError2(errorMessage);
        }

        @Override
        public void onStarted() {
            if (listener != null) listener.onEncodeStart();
        }

        @Override
        public void onStopped() {
            // Capture ended while recording: the microphone was taken by another app.
            if (listener != null) listener.onAudioError2();
        }

        @Override
        public void onStartFailed() {
            if (listener != null) listener.onStopBeforeStarted2();
        }

        @Override
        public void onUnsupported() {
            if (listener != null) listener.onVideoError2("unsupported");
        }

        @Override
        public void onMusicInvalid() {
            if (listener != null) listener.onMusicMissing();
        }
    }
}
