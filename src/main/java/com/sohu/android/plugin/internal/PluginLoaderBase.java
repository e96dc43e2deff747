package com.sohu.android.plugin.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.sohu.android.plugin.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs one plug-in package into its folder: the package shipped in the host's assets
 * (assets/steamer/NAME/deploy_plugin.jet, split in parts deploy_plugin.jet, deploy_plugin.jet1, ...)
 * or one handed in later, and keeps its versions.
 */
public abstract class PluginLoaderBase {
    static final String ASSETS_DIR = "steamer";
    static final String PREFS = "steamer_plugins";

    protected Context context;
    protected PluginInfo info;
    protected boolean patchLoaded;
    private volatile boolean inited;

    protected void setPatchName(String pluginName) {
        info = new PluginInfo(pluginName);
    }

    protected void initPaths() {
        File dataDir = new File(context.getDir(ASSETS_DIR, Context.MODE_PRIVATE), info.pluginName);
        File deployDir = new File(dataDir, "deploy");
        info.dataDir = dataDir.getAbsolutePath();
        info.deployDir = deployDir.getAbsolutePath();
        info.pluginFile = new File(deployDir, "deploy_plugin.apk").getAbsolutePath();
    }

    /**
     * Counts the parts of the shipped package and reads back the versions kept for this plug-in.
     */
    protected void restoreState() {
        int split = 0;
        while (hasPluginResource("deploy_plugin.jet" + getSplitSuffix(split))) {
            split++;
        }
        info.buildInSplit = split;
        info.buildInVersion = prefs().getInt(info.pluginName + ".buildInVersion", 0);
    }

    protected void prepareEnvironment() {
        FileUtils.mkdirs(info.dataDir);
        FileUtils.mkdirs(info.deployDir);
    }

    public boolean isInited() {
        return inited;
    }

    protected void finishInit() {
        inited = true;
    }

    protected boolean isBuildIn() {
        return info.buildInSplit > 0;
    }

    protected String getSplitSuffix(int index) {
        return index == 0 ? "" : String.valueOf(index);
    }

    protected InputStream getPluginResource(String name) throws IOException {
        return context.getAssets().open(ASSETS_DIR + "/" + info.pluginName + "/" + name);
    }

    private boolean hasPluginResource(String name) {
        try {
            getPluginResource(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called once a package stands at pluginFile; a package from the assets records its version
     * as the shipped one.
     */
    protected void onPluginInstalled(File pluginFile) throws IOException {
        PackageInfo packageInfo = context.getPackageManager()
                .getPackageArchiveInfo(pluginFile.getAbsolutePath(), 0);
        int version = packageInfo == null ? 0 : packageInfo.versionCode;
        SharedPreferences.Editor editor = prefs().edit()
                .putInt(info.pluginName + ".currentVersion", version);
        if (isBuildIn()) {
            info.buildInVersion = version;
            editor.putInt(info.pluginName + ".buildInVersion", version);
        }
        editor.commit();
    }

    /**
     * Removes the deployed package and the versions kept for it.
     */
    public void uninstall() {
        FileUtils.deleteRecyle(new File(info.deployDir));
        prefs().edit()
                .remove(info.pluginName + ".currentVersion")
                .remove(info.pluginName + ".installedVersion")
                .commit();
        inited = false;
    }

    public PluginInfo getPluginInfo() {
        return info;
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
