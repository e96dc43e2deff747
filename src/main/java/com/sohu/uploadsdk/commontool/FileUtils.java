package com.sohu.uploadsdk.commontool;

/**
 * File helpers of the upload library.
 */
public class FileUtils {

    /**
     * A file name for a cache key: the key's two halves hashed separately, so different long URLs
     * rarely share a name, plus the extension.
     */
    public static String getFilenameForKey(String key, String ext) {
        if (key == null) {
            key = "";
        }
        int half = key.length() / 2;
        String name = Integer.toHexString(key.substring(0, half).hashCode())
                + Integer.toHexString(key.substring(half).hashCode());
        return ext == null ? name : name + ext;
    }
}
