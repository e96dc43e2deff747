package com.sohu.android.plugin;

import android.content.Context;

import com.sohu.android.plugin.download.DownloadManager;

/**
 * Posted when downloads may resume on their own again: starts the unfinished ones.
 */
class ResumeDownloadTask implements Runnable {
    final STeamerConfiguration configuration;
    final Context context;

    ResumeDownloadTask(STeamerConfiguration configuration, Context context) {
        this.configuration = configuration;
        this.context = context;
    }

    @Override
    public void run() {
        DownloadManager.getDownloadManager(context).resumeDownloads();
    }
}
