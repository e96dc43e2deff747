package com.sohu.qianliyanlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;

import com.sohu.videoedit.utils.StorageEngine;

import java.io.File;

import util.ContextHolder;

/**
 * Where the recorder keeps its files and what the device allows: the working folder (recorded
 * segments, chosen music, finished videos, intermediate files), the log folder, the upload
 * state of the last published video, free space, network and encoder support.
 */
public final class AppEnvironment {

    private static final String ROOT_DIR = "qianliyan";
    private static final String SP_NAME = "qianliyan_upload";
    private static final String KEY_UPLOAD_STATE = "UPLOAD_STATE";
    private static final String KEY_UPLOAD_PROGRESS = "UPLOAD_PROGRESS";
    private static final String KEY_UPLOAD_VIDEO_PATH = "UPLOAD_VIDEO_PATH";
    /** Publishing copies and transcodes the video: it needs this much free space. */
    private static final long MIN_PUBLISH_SPACE = 100L * 1024 * 1024;
    /** A music download needs this much. */
    private static final long MIN_DOWNLOAD_SPACE = 20L * 1024 * 1024;

    private AppEnvironment() {
    }

    private static Context context() {
        return ContextHolder.getContext();
    }

    private static String dir(String name) {
        Context context = context();
        File root = context == null ? null : context.getExternalFilesDir(null);
        if (root == null && context != null) {
            root = context.getFilesDir();
        }
        if (root == null) {
            return null;
        }
        File dir = name == null ? new File(root, ROOT_DIR) : new File(new File(root, ROOT_DIR), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The whole working folder (all the folders below but the log). */
    public static String getWorkDir() {
        return dir(null);
    }

    /** The recorded segments. */
    public static String getRecordDir() {
        return dir("record");
    }

    /** The chosen music (downloaded or cut). */
    public static String getMusicDir() {
        return dir("music");
    }

    /** Finished videos. */
    public static String getOutputDir() {
        return dir("output");
    }

    /** Intermediate files (mixing, effects). */
    public static String getCacheDir() {
        return dir("cache");
    }

    public static String getLogDir() {
        return StorageEngine.getLogDir();
    }

    /** A file of the given name in the cache folder. */
    public static File getFile(String name) {
        String cache = getCacheDir();
        return cache == null ? null : new File(cache, name);
    }

    /**
     * Empties a folder, keeping only the file named {@code keepName} (none when it is empty);
     * sub-folders are emptied and removed as well.
     */
    public static void setPath(String dir, String keepName) {
        if (dir == null) {
            return;
        }
        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (keepName != null && !keepName.isEmpty() && keepName.equals(file.getName())) {
                continue;
            }
            delete(file);
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }

    public static String getUploadStateKey() {
        return KEY_UPLOAD_STATE;
    }

    public static String getUploadProgressKey() {
        return KEY_UPLOAD_PROGRESS;
    }

    public static String getUploadVideoPathKey() {
        return KEY_UPLOAD_VIDEO_PATH;
    }

    /** Keeps a value of the upload state (see the get*Key methods). */
    public static void save(String key, String value) {
        Context context = context();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String load(String key) {
        Context context = context();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    private static long freeSpace() {
        String work = getWorkDir();
        if (work == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(work);
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return new File(work).getUsableSpace();
        }
    }

    public static boolean hasEnoughDiskSpace() {
        return freeSpace() >= MIN_PUBLISH_SPACE;
    }

    public static boolean hasEnoughStorage() {
        return freeSpace() >= MIN_DOWNLOAD_SPACE;
    }

    public static boolean isNetworkAvailable() {
        Context context = context();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Recording needs MediaMuxer and encoder input surfaces (Android 4.3). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isEncoderSupported() {
        return isSupported();
    }
}
