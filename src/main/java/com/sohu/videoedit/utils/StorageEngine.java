package com.sohu.videoedit.utils;

import android.content.Context;

import java.io.File;

import util.ContextHolder;

/**
 * Where the video editor keeps its files: the working ("download") folder for intermediate and
 * finished videos and the log folder, both under the app's external files (or, without external
 * storage, its internal files).
 */
public class StorageEngine {

    private static final String DOWNLOAD_DIR = "videoedit";
    private static final String LOG_DIR = "videoedit_log";

    private static File root(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    private static File folder(Context context, String name) {
        File root = root(context);
        if (root == null) {
            return null;
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getDownloadFolder() {
        File dir = folder(ContextHolder.getContext(), DOWNLOAD_DIR);
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static File getDownloadFile(String name) {
        return getDownloadFile(ContextHolder.getContext(), name);
    }

    /** A file of the given name in the working folder, or null when there is no storage. */
    public static File getDownloadFile(Context context, String name) {
        File dir = folder(context, DOWNLOAD_DIR);
        return dir == null ? null : new File(dir, name);
    }

    public static String getLogDir() {
        File dir = folder(ContextHolder.getContext(), LOG_DIR);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
