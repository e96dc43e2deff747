/*
 * Each download call stores a new DownloadTask under its tag and runs runTask on a shared pool.
 * runTask connects, writes to the part file and checks the task's status after every read. Pause
 * and cancel take effect only by changing that status from another thread; nothing is interrupted.
 * Listener events are wrapped as Event objects and posted to the main looper. A completed task
 * leaves the map on its own, cancel removes its task, and paused or failed tasks stay until a new
 * download under their tag replaces them.
 */
package com.sohu.qianfan.utils.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Downloads files over HTTP on a pool of threads, one task per tag. A file is written to
 * "<name>.part" and renamed when complete; a part left from an earlier try is resumed when the
 * server takes a Range request.
 */
public class DownloadManager2 {

    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    /**
     * A concurrent map, because callers add and remove tags while pool threads remove finished
     * tasks.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until init or the first download creates it; both paths are synchronized.
     */
    private ExecutorService executor;

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call has any effect. A call after a download has already created the default
     * pool is ignored as well.
     */
    public synchronized void init(Context context, DownloadConfig config) {
        if (executor == null) {
            // Up to getMaxThreads() downloads run at once; getMinThreads() threads are started now.
            ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(config.getMaxThreads());
            for (int i = 0; i < config.getMinThreads(); i++) {
                pool.prestartCoreThread();
            }
            executor = pool;
        }
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            // A fallback with the default maximum of three threads and none prestarted.
            executor = Executors.newFixedThreadPool(new DownloadConfig().getMaxThreads());
        }
        return executor;
    }

    /**
     * Starts the download under tag; a tag that already downloads is left as it is. listener may
     * be null.
     */
    public void download(DownloadTask2 request, String tag, DownloadListener listener) {
        DownloadTask running = tasks.get(tag);
        // A status at or below STATUS_RUNNING counts as still active. A paused or failed task
        // under the tag is replaced, and its successor resumes from the part file.
        if (running != null && running.status <= DownloadTask.STATUS_RUNNING) {
            return;
        }
        final DownloadTask task = new DownloadTask(tag, request, listener);
        // Replaces any earlier task under the tag.
        tasks.put(tag, task);
        executor().execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
    }

    /**
     * Stops the download under tag and deletes its partial file.
     */
    public void cancel(String tag) {
        // The task is removed first, so the running thread's containsKey check sees the tag gone
        // and deletes the part.
        DownloadTask task = tasks.remove(tag);
        if (task != null && task.status <= DownloadTask.STATUS_RUNNING) {
            // An active task deletes its own part, because its thread may still be writing to it.
            task.status = DownloadTask.STATUS_CANCELED;
        } else if (task != null) {
            // A paused or failed task has no thread writing, so its part is deleted here.
            new File(task.request.folder, task.request.name + ".part").delete();
        }
    }

    /**
     * Stops the download under tag and keeps its partial file for a later resume.
     */
    public void pause(String tag) {
        DownloadTask task = tasks.get(tag);
        if (task != null && task.status <= DownloadTask.STATUS_RUNNING) {
            task.status = DownloadTask.STATUS_PAUSED;
        }
    }

    /**
     * The downloads the manager holds, by tag: running, waiting, paused or failed ones.
     */
    public Map<String, DownloadTask> getTasks() {
        return tasks;
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    private void runTask(final DownloadTask task) {
        // A task paused or canceled before a pool thread picked it up is skipped.
        if (task.status != DownloadTask.STATUS_WAITING) return;
        task.status = DownloadTask.STATUS_RUNNING;
        post(task, new Event() {
            public void send(DownloadListener l) {
                l.onStarted();
                l.onConnecting();
            }
        });
        File folder = task.request.folder;
        File target = task.request.getFile();
        File part = new File(folder, task.request.name + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("can't make folder " + folder);
            }
            // A leftover part file's length is where the download resumes.
            long offset = part.exists() ? part.length() : 0;
            connection = (HttpURLConnection) new URL(task.request.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : task.request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // For a 4096-byte part, the header is "bytes=4096-".
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            final boolean ranged = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !ranged) {
                throw new HttpStatusException(code, "HTTP " + code + " for " + task.request.url);
            }
            // A 200 reply carries the whole body, so writing restarts at byte 0.
            if (!ranged) offset = 0;
            long length = connection.getContentLengthLong();
            // For example, an offset of 4096 plus a Content-Length of 10000 gives a total of
            // 14096. An unknown length gives -1.
            task.total = length >= 0 ? offset + length : -1;
            task.finished = offset;
            final long total = task.total;
            post(task, new Event() {
                public void send(DownloadListener l) {
                    l.onConnected(total, ranged);
                }
            });
            in = connection.getInputStream();
            out = new RandomAccessFile(part, "rw");
            // Truncates the part to offset before seeking, so bytes past it are dropped; with a
            // 200 reply the whole part is emptied.
            out.setLength(offset);
            out.seek(offset);
            byte[] buffer = new byte[8192];
            // Starting at -1 makes the first chunk always report progress.
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The status is checked before writing, so the chunk read at a pause is dropped
                // and the part ends at the last written byte, which becomes the next offset.
                if (task.status != DownloadTask.STATUS_RUNNING) break;
                out.write(buffer, 0, read);
                task.finished += read;
                final long finished = task.finished;
                final int percent = task.getProgress();
                // Progress is posted only when the whole percent changes; with an unknown total,
                // every chunk is posted.
                if (percent != lastPercent || total < 0) {
                    lastPercent = percent;
                    post(task, new Event() {
                        public void send(DownloadListener l) {
                            l.onProgress(finished, total, percent);
                        }
                    });
                }
            }
            // The part is closed before it is renamed. Setting out to null stops the finally block
            // from closing it again.
            out.close();
            out = null;
            if (task.status == DownloadTask.STATUS_PAUSED) {
                post(task, new Event() {
                    public void send(DownloadListener l) {
                        l.onPaused();
                    }
                });
            } else if (task.status == DownloadTask.STATUS_CANCELED) {
                // The part is deleted only if no newer task has taken the tag, because a new
                // download under that tag writes to the same part file.
                if (!tasks.containsKey(task.tag)) part.delete();
                post(task, new Event() {
                    public void send(DownloadListener l) {
                        l.onCanceled();
                    }
                });
            } else {
                // An older file at the target is deleted so it does not block the rename.
                if (target.exists()) target.delete();
                if (!part.renameTo(target)) {
                    throw new IOException("can't move " + part + " to " + target);
                }
                task.status = DownloadTask.STATUS_COMPLETED;
                // The two-argument remove leaves the entry alone if a newer task now holds the
                // tag.
                tasks.remove(task.tag, task);
                post(task, new Event() {
                    public void send(DownloadListener l) {
                        l.onCompleted();
                    }
                });
            }
        } catch (final IOException e) {
            // An error after a cancel is not reported as a failure; the part is removed under the
            // same tag rule.
            if (task.status == DownloadTask.STATUS_CANCELED) {
                if (!tasks.containsKey(task.tag)) part.delete();
                return;
            }
            // A failed task stays in the map, so a later download under its tag replaces it and
            // can resume.
            task.status = DownloadTask.STATUS_FAILED;
            post(task, new Event() {
                public void send(DownloadListener l) {
                    // The HTTP status reaches the listener only through HttpStatusException; every
                    // other I/O error reports 0.
                    l.onFailed(new DownloadException(e.getMessage(),
                            e instanceof HttpStatusException ? ((HttpStatusException) e).code : 0));
                }
            });
        } finally {
            // This runs on every path, including the early return after a cancel.
            closeQuietly(in);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Carries the response code from the status check to the catch block.
     */
    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void post(final DownloadTask task, final Event event) {
        // With no listener, nothing is posted. Events arrive later on the main thread, by which
        // time the task may have moved on.
        if (task.listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                event.send(task.listener);
            }
        });
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
