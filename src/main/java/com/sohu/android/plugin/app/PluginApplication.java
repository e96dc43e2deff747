package com.sohu.android.plugin.app;

import com.sohu.android.plugin.content.PluginContextWrapper;

/**
 * A plug-in's application object; a plug-in names its own subclass as its manifest's
 * application, and the loader creates it once the plug-in is loaded.
 */
public class PluginApplication extends PluginContextWrapper {

    public PluginApplication() {
        super(null);
    }

    public void onCreate() {
    }
}
