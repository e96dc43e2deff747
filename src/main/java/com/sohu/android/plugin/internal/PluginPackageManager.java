/*
 * Looks up which installed plug-in declares a content-provider authority. It has the platform
 * parse each deployed package archive's manifest, so the plug-in's code and resources are never
 * loaded.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * Finds plug-in components among the installed plug-ins' packages without loading them.
 */
public class PluginPackageManager {

    /**
     * The plug-in provider that declares the authority, as (plug-in name, class), or null.
     */
    public static ComponentName queryPluginProviderInfo(Context context, String authority) {
        SHPluginMananger manager = SHPluginMananger.sharedInstance(context);
        for (String pluginName : manager.getAllInstalledPlugins()) {
            // loadPlugin only fetches or creates the loader here; its init is not called, so only
            // the archive path is read.
            String pluginFile = manager.loadPlugin(pluginName).getPluginInfo().pluginFile;
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(pluginFile, PackageManager.GET_PROVIDERS);
            // Skips archives the platform can't parse and those that declare no providers.
            if (packageInfo == null || packageInfo.providers == null) {
                continue;
            }
            for (ProviderInfo provider : packageInfo.providers) {
                if (provider.authority == null) {
                    continue;
                }
                // One provider may declare several authorities joined by ';', e.g. "a.one;a.two"
                // matches a query for "a.two".
                for (String own : provider.authority.split(";")) {
                    if (own.equals(authority)) {
                        // The package part is the plug-in name, not the archive's package name;
                        // the first match in plug-in order wins.
                        return new ComponentName(pluginName, provider.name);
                    }
                }
            }
        }
        return null;
    }
}
