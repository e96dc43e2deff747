package com.sohu.qianliyanlib.download;

import android.text.TextUtils;

import com.sohu.qianliyanlib.util.AppEnvironment;

import java.io.File;

/**
 * Where downloaded music files are kept: one folder, a file per download named after the
 * server's file name.
 */
public final class DownloadFileManager {

    private DownloadFileManager() {
    }

    /** The download folder, or null without storage. */
    public static File getDownloadDir() {
        String music = AppEnvironment.getWorkDir();
        if (music == null) {
            return null;
        }
        File dir = new File(music, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Where the task's file is (or will be) saved, or null when it has no file name. */
    public static String getSavePath(DownloadTaskInfo info) {
        File dir = getDownloadDir();
        if (dir == null || info == null || TextUtils.isEmpty(info.filename)) {
            return null;
        }
        return new File(dir, getFileName(info.filename)).getAbsolutePath();
    }

    /** The name a download of the server's file is saved under. */
    public static String getFileName(String filename) {
        return filename == null ? "" : new File(filename).getName();
    }

    public static File[] listAllFiles() {
        File dir = getDownloadDir();
        return dir == null ? null : dir.listFiles();
    }
}
