package com.sohu.android.plugin.internal;

import android.content.Context;
import android.os.Build;

import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's plug-in manager: one loader a plug-in, the list of plug-ins the host knows, and the
 * entry to install or update one.
 */
public class SHPluginMananger {

    /**
     * Told each state of a plug-in's update (see SHPluginLoader.notifyUpdateStateChanged).
     */
    public interface InitFromServerListener {
        void onStateChanged(int state);
    }

    /**
     * Gets the update information of plug-ins from the server, or null when it can not be had.
     */
    public interface LoadPluginInfoListener {
        void onPluginInfoLoaded(PluginUpdateInfo[] infos);
    }

    public static SHPluginMananger mananger;

    private final Context context;
    private final Map<String, SHPluginLoader> loaders = new HashMap<>();

    private SHPluginMananger(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static SHPluginMananger sharedInstance(Context context) {
        if (mananger == null) {
            synchronized (SHPluginMananger.class) {
                if (mananger == null) {
                    mananger = new SHPluginMananger(context);
                }
            }
        }
        return mananger;
    }

    public synchronized SHPluginLoader loadPlugin(String pluginName) {
        SHPluginLoader loader = loaders.get(pluginName);
        if (loader == null) {
            loader = new SHPluginLoader(context, pluginName);
            loaders.put(pluginName, loader);
        }
        return loader;
    }

    /**
     * Every plug-in the host knows: those shipped in its assets and those installed since.
     */
    public List<String> getAllPlugins() {
        List<String> names = getAllInstalledPlugins();
        try {
            String[] shipped = context.getAssets().list(PluginLoaderBase.ASSETS_DIR);
            if (shipped != null) {
                for (String name : shipped) {
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        } catch (IOException e) {
            // no plug-in ships with the host
        }
        return names;
    }

    /**
     * The plug-ins whose package is deployed on this device.
     */
    public List<String> getAllInstalledPlugins() {
        List<String> names = new ArrayList<>();
        File[] dirs = context.getDir(PluginLoaderBase.ASSETS_DIR, Context.MODE_PRIVATE).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (new File(new File(dir, "deploy"), "deploy_plugin.apk").exists()) {
                    names.add(dir.getName());
                }
            }
        }
        return names;
    }

    /**
     * The CPU type plug-in packages are built for on this device.
     */
    public String getCpuArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
    }

    public void installPlugin(String pluginName, InputStream input) throws IOException {
        loadPlugin(pluginName).install(input);
    }

    /**
     * Downloads or updates a plug-in; the listener is told each state of the update.
     */
    public void initOrUpgradePluginFromServer(String pluginName, InitFromServerListener listener) {
        loadPlugin(pluginName).addInitFromServerListener(listener);
        PluginUpgradeManager.getInstance(context).checkPluginUpdateInternal(pluginName, false);
    }
}
