package com.sohu.android.plugin.internal;

/**
 * Where a plug-in lives on this device and what its deployed package says of itself.
 */
public class PluginInfo {
    public String pluginName;
    /** the plug-in's private folder */
    public String dataDir;
    /** the folder its package is deployed in */
    public String deployDir;
    /** the deployed package */
    public String pluginFile;
    /** how many parts the package shipped in the host's assets is split in; 0 when none ships */
    public int buildInSplit;
    /** the version of the package shipped in the host's assets */
    public int buildInVersion;
    /** the host version the package was built for */
    public int hostVersion;
    public String buildUid;
    public long buildTime;

    public PluginInfo(String pluginName) {
        this.pluginName = pluginName;
    }
}
