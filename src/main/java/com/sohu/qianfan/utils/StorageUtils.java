/*
 * Helpers for external storage state, free space, and the file part of a URL.
 */
package com.sohu.qianfan.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /**
     * 判断外存的状態。
     */
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取外存剩余空间
     */
    public static long getExternalAvailableBytes() {
        // -1 means the storage is not mounted. Otherwise free space is available blocks times
        // block size, e.g. 1000 blocks of 4096 bytes give 4096000.
        long leftSpace = -1;
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            StatFs stf = new StatFs(file.getPath());

            long availCount = stf.getAvailableBlocks();
            leftSpace = availCount * stf.getBlockSize();
        }

        return leftSpace;
    }

    /**
     * 提取URL中的文件部分 .
     *
     * @param url URL
     * @return URL中的文件部分
     */
    public static String getFileNameFromUrl(String url) {
        // 通过 '?' 和 '/' 判断文件名
        int lastPathIndex = url.lastIndexOf("/");
        // The slice starts at the last slash, so the result keeps its leading "/"; e.g.
        // "a/b/c.mp4?x=1" gives "/c.mp4".
        String fileName = url.substring(lastPathIndex == -1 ? 0 : lastPathIndex);

        int questionMarkIndex = fileName.indexOf("?");
        // A "?" at index 0 is left in place; that happens only when the URL has no slash and
        // starts with "?".
        if (questionMarkIndex > 0) {
            fileName = fileName.substring(0, questionMarkIndex);
        }
        return fileName;
    }

}
