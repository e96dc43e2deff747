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

    private int minThreads = 1;

    /**
     * How many download threads stay alive while idle; at least one and at most getMaxThreads().
     */
    public void setMinThreads(int minThreads) {
        this.minThreads = Math.max(1, minThreads);
    }

    public int getMinThreads() {
        return Math.min(minThreads, maxThreads);
    }
}
