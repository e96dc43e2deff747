/*
 * Holds process-wide plugin settings in one eagerly created instance that other code reads through
 * getters. The constructor sets the defaults: automatic upgrade checks and both auto-resume flags
 * are on, crash restart is off, the channel is empty, and there is no dialog or HTTP client
 * factory. Most setters only store the value. setAllowAutoResumeDownload also posts a resume task
 * to the plugin handler thread when the flag is switched on.
 */
package com.sohu.android.plugin;

import android.content.Context;

import com.sohu.android.plugin.internal.PluginHandlerThread;
import com.sohu.android.plugin.widget.DialogFactory;

import okhttp3.OkHttpClient;

public class STeamerConfiguration {
    private static STeamerConfiguration instance;
    private boolean checkUpgradeAuto;
    private boolean crashRestartEnable;
    private String channelID;
    private DialogFactory dialogFactory;
    private boolean allowAutoResumeDownload;
    private boolean autoResumeProxyService;
    private Factory<OkHttpClient> okHttpClientFactory;

    static {
        // The instance is created when the class loads, so getInstance never returns null and
        // needs no locking.
        STeamerConfiguration.instance = new STeamerConfiguration();
    }

    public static STeamerConfiguration getInstance() {
        return STeamerConfiguration.instance;
    }

    private STeamerConfiguration() {
        super();
        this.checkUpgradeAuto = true;
        this.crashRestartEnable = false;
        this.channelID = "";
        this.allowAutoResumeDownload = true;
        this.autoResumeProxyService = true;
    }

    public void setCheckUpgradeAuto(final boolean checkUpgradeAuto) {
        this.checkUpgradeAuto = checkUpgradeAuto;
    }

    public boolean isCheckUpgradeAuto() {
        return this.checkUpgradeAuto;
    }

    public void setCrashRestartEnable(final boolean crashRestartEnable) {
        this.crashRestartEnable = crashRestartEnable;
    }

    public boolean isCrashRestartEnable() {
        return this.crashRestartEnable;
    }

    public void setChannelID(final String channelID) {
        this.channelID = channelID;
    }

    public String getChannelID() {
        return this.channelID;
    }

    public void setDialogFactory(final DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    public DialogFactory getDialogFactory() {
        return this.dialogFactory;
    }

    public void setAllowAutoResumeDownload(final Context context, final boolean allowAutoResumeDownload) {
        // Acts only on a change: setting the value it already holds does nothing and posts
        // nothing.
        if (this.allowAutoResumeDownload != allowAutoResumeDownload) {
            this.allowAutoResumeDownload = allowAutoResumeDownload;
            if (allowAutoResumeDownload) {
                // Posted only on a switch from false to true, so turning the flag off starts no
                // task; the given context is handed to the task.
                PluginHandlerThread.defaultHandler().post(new ResumeDownloadTask(this, context));
            }
        }
    }

    public boolean isAllowAutoResumeDownload() {
        return this.allowAutoResumeDownload;
    }

    public void setAutoResumeProxyService(final boolean autoResumeProxyService) {
        this.autoResumeProxyService = autoResumeProxyService;
    }

    public boolean isAutoResumeProxyService() {
        return this.autoResumeProxyService;
    }

    /**
     * Returns null until setOkHttpClientFactory is called, so callers must handle a missing
     * factory.
     */
    public Factory<OkHttpClient> getOkHttpClientFactory() {
        return this.okHttpClientFactory;
    }

    public void setOkHttpClientFactory(final Factory<OkHttpClient> okHttpClientFactory) {
        this.okHttpClientFactory = okHttpClientFactory;
    }

    /**
     * Supplier of T objects; the code here only stores and returns such a factory and never calls
     * create.
     */
    public interface Factory<T>
    {
        T create();
    }
}
