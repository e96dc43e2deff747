package com.sohu.qianfan.utils.multithreaddownload;

/**
 * Settings of the download manager.
 */
public class DownloadConfig {

    private int maxThreads = 3;

    /**
     * How many downloads run at the same time; at least one.
     */
    public void setMaxThreads(int maxThreads) {
        this.maxThreads = Math.max(1, maxThreads);
    }

    public int getMaxThreads() {
        return maxThreads;
    }
}
