/*
 * Keeps the recorder's segment list and the music it was recorded with in preferences, and runs
 * the slow work on segments. Each Session holds its list under its own monitor and calls save()
 * after every change, so the stored JSON matches the list in memory. refresh, restoreSegments and
 * importVideo each copy what they need, run on the one shared worker thread, and post their
 * results to the Callback through a main-looper Handler. The volatile cancelled flag links
 * clearSegments to a merge that is still running: clearing sets it, and the merge then drops its
 * progress and deletes its output. loadSegments and save() both read callback.getMusicPath(), so
 * the screen must be able to answer it once the session is open.
 */
package segment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.qianliyanlib.encoder.VirtualVideoSegment;
import com.sohu.qianliyanlib.util.AppEnvironment;
import com.sohu.qianliyanlib.util.QianliyanLibSpHelper;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;
import com.sohu.videoedit.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The recorder's segments: the list recorded so far (kept in preferences, so that a session can
 * be taken up again), joining them into the video the editor opens, and taking in a video picked
 * from the album. Slow work runs on a worker thread; the Callback hears of it on the main thread.
 */
public class SegmentManager {
    /**
     * Holds a JSON array of objects with "path", "start", "end" and "speed"; KEY_SEGMENTS_MUSIC
     * holds the music path they were recorded with, or "" when the list is empty.
     */
    private static final String KEY_SEGMENTS = "RECORD_SEGMENTS";
    private static final String KEY_SEGMENTS_MUSIC = "RECORD_SEGMENTS_MUSIC";
    /** Longest video the recorder makes, in microseconds. */
    private static final long MAX_DURATION = 30000000L;

    /** The recording screen. */
    public interface Callback {
        void setLifecycle(Session session);

        String getMusicPath();

        int getMusicStartTime();

        void onEditResult(boolean succ, String errMsg);

        void onEditError(String errMsg);

        void onSaveSuccess(String videoPath);

        void onRebuildFinished();

        void updateEditProgress(int progress, String message);

        void updateRebuildProgress(int progress);

        void setEditProgressVisible(boolean show);

        void setRebuildProgressVisible(boolean show);

        void onEditMessage(String msg);

        void onParseSuccess(VideoSegment segment);

        void onVideoError3(String errMsg);

        /** The segments were all dropped. */
        void onStateReset();
    }

    /** One worker for all sessions, so that a session left behind holds no thread. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Only static members are used from outside; sessions are made through open.
     */
    private SegmentManager() {
    }

    /** Whether segments of an unfinished recording are kept (the recorder can take them up). */
    public static boolean hasSavedSegments(Context context) {
        String json = new QianliyanLibSpHelper(context.getApplicationContext()).getString(KEY_SEGMENTS);
        try {
            // A missing value, malformed JSON or "[]" all count as no saved segments.
            return !TextUtils.isEmpty(json) && new JSONArray(json).length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Makes the session of a recording screen and hands it to the screen. */
    public static Session open(Callback callback, Context context) {
        Session session = new Session(callback, context);
        // The screen gets the session through setLifecycle before open returns it.
        callback.setLifecycle(session);
        return session;
    }

    public static class Session {
        private final Callback callback;
        private final QianliyanLibSpHelper prefs;
        /**
         * Results are posted here so the Callback always runs on the main thread, whichever thread
         * made the session.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<VirtualVideoSegment> segments = new ArrayList<>();
        /**
         * Written on the caller's thread and read in runnables posted to the main thread; volatile
         * makes each write visible there.
         */
        private volatile boolean cancelled;

        Session(Callback callback, Context context) {
            this.callback = callback;
            this.prefs = new QianliyanLibSpHelper(context.getApplicationContext());
        }

        /** Takes up the segments kept from the last session (recorded with the same music). */
        public synchronized void loadSegments() {
            segments.clear();
            String savedMusic = prefs.getString(KEY_SEGMENTS_MUSIC);
            String music = callback.getMusicPath();
            // emptyToNull makes null and "" count as the same "no music". On a mismatch, save()
            // writes the still-empty list, so the kept segments are dropped: saved "a.mp3" with
            // current null stores "[]" and "".
            if (!TextUtils.equals(emptyToNull(savedMusic), emptyToNull(music))) {
                save();
                return;
            }
            String json = prefs.getString(KEY_SEGMENTS);
            // Nothing is kept, so the list stays empty.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    segments.add(new VirtualVideoSegment(o.getLong("start"), o.getLong("end"),
                            o.getString("path"), false, (float) o.getDouble("speed")));
                }
            } catch (JSONException e) {
                // One bad entry discards the whole list rather than leaving part of it; the stored
                // JSON is not rewritten here.
                segments.clear();
            }
        }

        /**
         * Checks the segments against their files on the worker thread (a segment whose file is
         * gone is dropped), then tells the screen the list is rebuilt.
         */
        public void refresh() {
            // The copy is taken under the lock, so the worker checks files without holding it.
            final List<VirtualVideoSegment> copy = getSegmentList();
            if (!copy.isEmpty()) {
                // The progress view is shown only for a non-empty list, but the posted end step
                // still hides it and calls onRebuildFinished.
                callback.setRebuildProgressVisible(true);
            }
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    final List<VirtualVideoSegment> kept = new ArrayList<>();
                    for (int i = 0; i < copy.size(); i++) {
                        VirtualVideoSegment s = copy.get(i);
                        if (FileUtils.isValid(s.getVideoPath())) {
                            kept.add(s);
                        }
                        // Integer percentage of segments checked; with 3 segments it posts 33, 66
                        // and 100.
                        final int progress = (i + 1) * 100 / copy.size();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.updateRebuildProgress(progress);
                            }
                        });
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only segments that were in the copy and failed the check are
                            // removed, so a segment added while the worker ran stays in the list.
                            synchronized (Session.this) {
                                for (VirtualVideoSegment s : copy) {
                                    if (!kept.contains(s)) {
                                        segments.remove(s);
                                    }
                                }
                                save();
                            }
                            callback.setRebuildProgressVisible(false);
                            if (kept.size() < copy.size()) {
                                // Shown when any segment was dropped for a missing file.
                                callback.onEditMessage("部分视频片段已丢失");
                            }
                            callback.onRebuildFinished();
                        }
                    });
                }
            });
        }

        public synchronized int getSegmentCount() {
            return segments.size();
        }

        /** Sum of the segments' lengths, in microseconds. */
        public synchronized long getTotalDuration() {
            long total = 0;
            for (VirtualVideoSegment s : segments) {
                total += s.getDuration();
            }
            return total;
        }

        public synchronized VideoSegment getLastVideoSegment() {
            // Null on an empty list, otherwise the most recently added segment.
            return segments.isEmpty() ? null : segments.get(segments.size() - 1);
        }

        public synchronized List<VirtualVideoSegment> getSegmentList() {
            // A copy, so callers can iterate or change it without the lock.
            return new ArrayList<>(segments);
        }

        public synchronized void addSegment(VirtualVideoSegment segment, float speed) {
            // The speed is set before the segment is stored, so save() writes it.
            segment.setSpeed(speed);
            segments.add(segment);
            save();
        }

        /** Takes the last segment off (and deletes its file); null when there is none. */
        public synchronized VirtualVideoSegment removeLastSegment() {
            if (segments.isEmpty()) {
                return null;
            }
            VirtualVideoSegment last = segments.remove(segments.size() - 1);
            // The file is deleted while the lock is held, before the list is saved.
            FileUtils.deleteFile(last.getVideoPath());
            save();
            return last;
        }

        /** An album video may be taken in only before anything is recorded. */
        public synchronized boolean canUpload() {
            return segments.isEmpty();
        }

        /** Drops the segments and their files. */
        public void clearSegments() {
            // Set first so a merge still running drops its progress updates and deletes its result
            // instead of reporting it.
            cancelled = true;
            List<VirtualVideoSegment> old;
            synchronized (this) {
                old = new ArrayList<>(segments);
                segments.clear();
                save();
            }
            // Files are deleted outside the lock, after the empty list has been saved.
            for (VirtualVideoSegment s : old) {
                FileUtils.deleteFile(s.getVideoPath());
            }
            // Runs on the caller's thread, not posted.
            callback.onStateReset();
        }

        /**
         * The segments as the encoder finished writing them: they replace the list, and are joined
         * (up to the longest video) into one file in the output folder, which the screen then
         * opens in the editor.
         */
        public void restoreSegments(List<VirtualVideoSegment> written) {
            final List<VirtualVideoSegment> list;
            synchronized (this) {
                segments.clear();
                segments.addAll(written);
                save();
                // The worker merges this copy, so later changes to the list do not affect a merge
                // in progress.
                list = new ArrayList<>(segments);
            }
            // Cleared so the new merge's progress and result reach the screen.
            cancelled = false;
            callback.setEditProgressVisible(true);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    List<String> paths = new ArrayList<>();
                    long total = 0;
                    for (VirtualVideoSegment s : list) {
                        paths.add(s.getVideoPath());
                        total += s.getDuration();
                    }
                    // Progress is measured against the joined length, capped at MAX_DURATION: a
                    // total of 45,000,000 µs gives a length of 30,000,000, so pts 15,000,000
                    // reports 50.
                    final long length = Math.min(total, MAX_DURATION);
                    String out = AppEnvironment.getOutputDir() + File.separator + FileUtils.generateRandomFileName() + ".mp4";
                    boolean ok = VideoDecoder.mergeVideos(paths, null, MAX_DURATION, out, false,
                            new VideoDecoder.OnMergeProgressListener() {
                                @Override
                                public void onMergeStart() {
                                }

                                @Override
                                public void onMergeProgressUpdate(long pts) {
                                    // A zero length (no segments) reports 0 instead of dividing by
                                    // zero; Math.min keeps the value at or below 100.
                                    final int progress = length > 0 ? (int) Math.min(100, pts * 100 / length) : 0;
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!cancelled) {
                                                callback.updateEditProgress(progress, null);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onMergeComplete() {
                                }
                            });
                    final String result = ok ? out : null;
                    // A failed merge may leave a partial file, which is deleted.
                    if (!ok) {
                        FileUtils.deleteFile(out);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // After clearSegments the merged file is deleted and the screen hears
                            // nothing.
                            if (cancelled) {
                                if (result != null) {
                                    FileUtils.deleteFile(result);
                                }
                                return;
                            }
                            if (result != null) {
                                callback.onSaveSuccess(result);
                            } else {
                                // Reached only when mergeVideos returned false and the session was
                                // not cancelled.
                                callback.onEditError("视频合成失败");
                            }
                        }
                    });
                }
            });
        }

        /** Reads a video picked from the album; the screen hears onParseSuccess or onVideoError3. */
        public void importVideo(final String path) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // A null segment means the file could not be read, which becomes
                    // onVideoError3.
                    final VideoSegment segment = VideoDecoder.createVideoSegment(path);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (segment != null) {
                                callback.onParseSuccess(segment);
                            } else {
                                callback.onVideoError3("视频文件无法读取");
                            }
                        }
                    });
                }
            });
        }

        /**
         * Every caller holds the session's monitor, so the list cannot change while it is written
         * out.
         */
        private void save() {
            JSONArray array = new JSONArray();
            try {
                for (VirtualVideoSegment s : segments) {
                    JSONObject o = new JSONObject();
                    o.put("path", s.getVideoPath());
                    o.put("start", s.getStartTime_ns());
                    o.put("end", s.getEndTime_ns());
                    o.put("speed", (double) s.getSpeed());
                    array.put(o);
                }
            } catch (JSONException e) {
                // On a JSON error nothing is written, and the preferences keep the previous list.
                return;
            }
            prefs.putString(KEY_SEGMENTS, array.toString());
            // An empty list stores "" as its music, so the next loadSegments matches it only when
            // no music is set.
            prefs.putString(KEY_SEGMENTS_MUSIC, segments.isEmpty() ? "" : nullToEmpty(callback.getMusicPath()));
        }

        /**
         * Used with nullToEmpty so stored and current music compare alike whether a missing value
         * is null or "".
         */
        private static String emptyToNull(String s) {
            return TextUtils.isEmpty(s) ? null : s;
        }

        private static String nullToEmpty(String s) {
            return s == null ? "" : s;
        }
    }
}
