package com.sohu.qianliyanlib.download;

import android.text.TextUtils;

import com.sohu.qf.fuconfig.BaseFuBean;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the music that goes with an effect, one file per url in the download folder. A file
 * that is already there is not fetched again.
 */
public final class MusicDownloader {

    private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor();

    private MusicDownloader() {
    }

    /**
     * Where the music at url is (or will be) kept; empty when there is no storage. Different urls
     * with the same file name get different files.
     */
    public static String getSavedFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.filename = "music_" + Integer.toHexString(url.hashCode()) + "_" + DownloadFileManager.getFileName(stripQuery(url));
        String path = DownloadFileManager.getSavePath(info);
        return path == null ? "" : path;
    }

    /**
     * Fetches the effect's music on a worker thread and returns the task's info at once. When the
     * file is already there, the listener is told at once, on the calling thread.
     */
    public static DownloadTaskInfo download(BaseFuBean bean, DownloadTask.DownloadListener2 listener) {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.name = bean.name;
        info.downloadUrl = bean.music;
        info.savedFilePath = getSavedFilePath(bean.music);
        info.filename = new File(info.savedFilePath).getName();
        File file = new File(info.savedFilePath);
        if (file.exists() && file.length() > 0) {
            info.isFinished = true;
            if (listener != null) {
                listener.onDownloadFinished(info);
            }
            return info;
        }
        DownloadTask task = new DownloadTask(info);
        task.setListener(listener);
        DOWNLOADS.execute(task);
        return info;
    }

    private static String stripQuery(String url) {
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }
}
