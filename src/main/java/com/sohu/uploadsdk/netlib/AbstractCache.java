package com.sohu.uploadsdk.netlib;

import java.io.File;

/**
 * A cache kept as files in its own folder.
 */
public abstract class AbstractCache implements DataCache {

    protected File mCacheDirectory;

    protected AbstractCache(String dirName) {
        mCacheDirectory = CacheConstants.getCacheDir(dirName);
    }

    protected File getCacheDir(String dirName) {
        File dir = CacheConstants.getCacheDir(dirName);
        if (dir != null) {
            mCacheDirectory = dir;
        }
        return dir;
    }

    /** Deletes older entries when the cache holds too many. */
    public abstract void reduceSizeIfRequired();
}
