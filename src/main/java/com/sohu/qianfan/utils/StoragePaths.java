package com.sohu.qianfan.utils;

import android.content.Context;

import com.sohu.qianfan.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's storage paths under the names this part of the app uses. The folders themselves are
 * laid out by app.util2.StoragePaths; music, lyrics, the forbidden-word file and camera pictures
 * are kept beside them.
 */
public final class StoragePaths {

    public static final String MUSIC_DIR = "music/";
    public static final String SHARE_LOGO_FILE = "share_logo.jpg";

    private StoragePaths() {
    }

    public static String getRootPath() {
        return app.util2.StoragePaths.getRootDir();
    }

    public static String getGiftImgPath() {
        return app.util2.StoragePaths.getGiftImagePath();
    }

    /**
     * Where the gift pictures and effects are stored, named by gift id: the gift image folder.
     */
    public static String getGiftDir() {
        return app.util2.StoragePaths.getGiftImagePath();
    }

    public static String getRideImgPath() {
        return app.util2.StoragePaths.getRideImagePath();
    }

    public static String getBannerFilePath() {
        return app.util2.StoragePaths.getBannerPath();
    }

    public static String getScreenshotPath() {
        return app.util2.StoragePaths.getScreenshotPath();
    }

    public static String getMusicPath() {
        return getRootPath() + MUSIC_DIR;
    }

    /**
     * Lyrics are downloaded beside their music.
     */
    public static String getLyricDir() {
        return getMusicPath();
    }

    /**
     * The file the forbidden-word list is cached in.
     */
    public static String getForbiddenPath() {
        return app.util2.StoragePaths.getAppFilesDir() + "/forbidden";
    }

    /**
     * A new, not yet existing file in the cache folder for a camera picture.
     */
    public static File createCameraFile() {
        File dir = new File(app.util2.StoragePaths.getAppCacheDir(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Copies the share logo out of the app's raw resources to the root folder, where the share
     * SDKs read it, unless it is there already.
     */
    public static void ensureShareLogo(Context context) {
        String path = getRootPath() + SHARE_LOGO_FILE;
        if (new File(path).exists()) {
            return;
        }
        try {
            copyRawResource(context, R.raw.share_logo, path);
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }

    public static void copyRawResource(Context context, int rawId, String path) throws IOException {
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static List<String> readLines(String path, String charset) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }
}
