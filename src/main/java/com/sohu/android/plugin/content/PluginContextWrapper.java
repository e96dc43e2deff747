package com.sohu.android.plugin.content;

import android.content.Context;
import android.content.ContextWrapper;

import com.sohu.android.plugin.internal.SHPluginLoader;

/**
 * A plug-in component's context: the framework attaches the plug-in's base context to it after
 * creating the component.
 */
public class PluginContextWrapper extends ContextWrapper {

    public PluginContextWrapper(Context base) {
        super(base);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * The loader of the plug-in this class comes from.
     */
    public SHPluginLoader getPluginLoader() {
        return SHPluginLoader.getPluginLoader(getClass());
    }
}
