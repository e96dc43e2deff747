package com.sohu.qianfan.utils.multithreaddownload;

/**
 * Hears one download. Every call comes on the main thread; a listener overrides the calls it needs.
 */
public interface DownloadListener {

    default void onStarted() {
    }

    default void onConnecting() {
    }

    /**
     * @param total          the file size in bytes, or -1 when the server does not say
     * @param isRangeSupport whether the server resumes from a byte offset
     */
    default void onConnected(long total, boolean isRangeSupport) {
    }

    /**
     * @param finished bytes on disk so far
     * @param total    the file size, or -1 when unknown
     * @param progress finished as a percentage of total, 0 while total is unknown
     */
    default void onProgress(long finished, long total, int progress) {
    }

    default void onCompleted() {
    }

    default void onPaused() {
    }

    default void onCanceled() {
    }

    default void onFailed(DownloadException e) {
    }
}
