/*
 * Fetches a URL over HttpURLConnection into a .tmp file beside the target path, then renames it
 * onto the target, updating the shared DownloadTaskInfo's flags and sizes as it goes. run resets
 * the info's flags, download streams the body in 8 KB chunks and reports progress after each, and
 * run ends with either the finished or the failed listener call. cancel may come from another
 * thread: it sets a volatile flag that the read loop checks before each chunk and can interrupt
 * the running thread; when run sees the flag after the transfer it deletes the temporary file and
 * reports neither finish nor failure.
 */
package com.sohu.qianliyanlib.download;

import android.text.TextUtils;

import com.sohu.qianliyanlib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (music, an effect's sound) to the path its info names, reporting progress;
 * run it on a worker thread. A cancelled task stops at its next chunk and leaves no partial file.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIMEOUT_MS = 15 * 1000;

    private final DownloadTaskInfo info;
    private DownloadListener2 listener;
    /**
     * Written by cancel on another thread and read by the download loop, hence volatile.
     */
    private volatile boolean cancelled;

    public DownloadTask(DownloadTaskInfo info) {
        this.info = info;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public DownloadTaskInfo getInfo() {
        return info;
    }

    /** Stops the download; mayInterrupt also interrupts a thread waiting on the network. */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        // runner is set only while run executes, so cancelling a task that hasn't started or has
        // ended just sets the flag.
        if (mayInterrupt && runner != null) {
            runner.interrupt();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The thread inside run, or null outside it; volatile so a cancel from another thread sees it.
     */
    private volatile Thread runner;

    @Override
    public void run() {
        runner = Thread.currentThread();
        // The flags are reset at the start so the info reflects only this run.
        info.isDownloading = true;
        info.isFailed = false;
        info.isFinished = false;
        File target = TextUtils.isEmpty(info.savedFilePath) ? null : new File(info.savedFilePath);
        // Writing to the target path plus ".tmp" keeps a partial file from ever sitting under the
        // target's name.
        File temp = target == null ? null : new File(target.getPath() + ".tmp");
        try {
            if (target == null || TextUtils.isEmpty(info.downloadUrl)) {
                throw new DownloadException("no url or no target path");
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            download(temp);
            if (cancelled) {
                temp.delete();
                info.isDownloading = false;
                return;
            }
            // The old file is removed first so the rename does not meet an existing target.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new DownloadException("cannot move the file to " + target);
            }
            info.isDownloading = false;
            info.isFinished = true;
            if (listener != null) {
                listener.onDownloadFinished(info);
            }
        } catch (IOException | DownloadException e) {
            // Any failure, including one that follows a cancel, removes the partial file and marks
            // the info failed, but the failed listener is called only when the task was not
            // cancelled.
            LogUtil.e(TAG, "download failed: " + info.downloadUrl + " " + e);
            if (temp != null) {
                temp.delete();
            }
            info.isDownloading = false;
            info.isFailed = true;
            if (!cancelled && listener != null) {
                listener.onDownloadFailed(info);
            }
        } finally {
            // Cleared so a later cancel cannot interrupt whatever the thread runs next.
            runner = null;
        }
    }

    private void download(File temp) throws IOException, DownloadException {
        HttpURLConnection connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 is treated as a failure before the body is read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DownloadException("HTTP " + code);
            }
            // getContentLength gives -1 when the server sends no length, so a progress display
            // must allow for it.
            info.contentLength = connection.getContentLength();
            info.downloadedSize = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // cancelled is checked before each read, so a cancel ends the loop without waiting
                // for the rest of the body; the try-with-resources closes both streams either way.
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.downloadedSize += read;
                    if (listener != null) {
                        listener.onUpdateProgress(info);
                    }
                }
            }
        } finally {
            // Runs after the streams are closed, on success and on failure alike.
            connection.disconnect();
        }
    }

    /** How a download goes; the calls come on the download's thread. */
    public interface DownloadListener2 {
        void onUpdateProgress(DownloadTaskInfo taskInfo);

        void onDownloadFinished(DownloadTaskInfo taskInfo);

        void onDownloadFailed(DownloadTaskInfo taskInfo);
    }
}
