package com.sohu.uploadsdk.netlib;

import android.content.Context;

import java.io.File;

/**
 * Where the request caches live: one folder per cache under the app's cache directory, set up
 * by {@link #initiateDirectory(Context)}.
 */
public class CacheConstants {

    private static Context context;
    private static File root;

    public static void initiateDirectory(Context ctx) {
        context = ctx.getApplicationContext();
        File dir = context.getExternalCacheDir();
        root = dir != null ? dir : context.getCacheDir();
    }

    public static Context getContext() {
        return context;
    }

    /** The named cache folder, created when needed; null before initiateDirectory. */
    public static File getCacheDir(String name) {
        if (root == null) {
            return null;
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
