package com.sohu.qianfan.utils.multithreaddownload;

/**
 * The state of one download the manager holds.
 */
public class DownloadTask {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_FAILED = 5;

    public final String tag;
    public final DownloadTask2 request;
    final DownloadListener listener;
    volatile int status = STATUS_WAITING;
    volatile long finished;
    volatile long total = -1;

    DownloadTask(String tag, DownloadTask2 request, DownloadListener listener) {
        this.tag = tag;
        this.request = request;
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public long getFinished() {
        return finished;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Percent done, 0 to 100; 0 while the size is unknown.
     */
    public int getProgress() {
        return total > 0 ? (int) (finished * 100 / total) : 0;
    }
}
