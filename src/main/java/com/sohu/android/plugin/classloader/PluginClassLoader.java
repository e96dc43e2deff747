package com.sohu.android.plugin.classloader;

import com.sohu.android.plugin.internal.PluginInfo;

import dalvik.system.DexClassLoader;

/**
 * Loads a plug-in's classes from its deployed package, the host's classes first.
 */
public class PluginClassLoader extends DexClassLoader {
    private final PluginInfo plugin;

    public PluginClassLoader(PluginInfo plugin, String optimizedDirectory, String librarySearchPath,
                             ClassLoader parent) {
        super(plugin.pluginFile, optimizedDirectory, librarySearchPath, parent);
        this.plugin = plugin;
    }

    public PluginInfo getPlugin() {
        return plugin;
    }
}
