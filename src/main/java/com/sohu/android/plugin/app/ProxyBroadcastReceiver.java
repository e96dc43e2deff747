/*
 * Receiver registered with Android that forwards broadcasts to receivers living in plugins. If a
 * plugin receiver is already attached, the intent goes straight to it. Otherwise the plugin is
 * found by component name or by plugin name and is initialized or downloaded, and an init callback
 * finishes the delivery. Subclasses pick the target by overriding the getPluginComponentName and
 * getDefaultPluginName hooks, which return null here.
 */
package com.sohu.android.plugin.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

public class ProxyBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Set by the one-argument constructor, or by BroadcastInitCallback after loading; once set,
     * later broadcasts take the direct path.
     */
    PluginBroadcastReceiver receiver;
    
    public ProxyBroadcastReceiver() {
        super();
    }
    
    public ProxyBroadcastReceiver(final PluginBroadcastReceiver receiver) {
        super();
        receiver.setProxy(this);
        this.receiver = receiver;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (this.receiver != null) {
            final SHPluginLoader pluginLoader = SHPluginLoader.getPluginLoader(this.receiver.getClass());
            // Lets Parcelable extras of plugin classes be unpacked with the plugin's class loader.
            intent.setExtrasClassLoader(pluginLoader.getClassLoader());
            this.receiver.onReceive(pluginLoader.getApplication(), intent);
        }
        else {
            final ComponentName pluginComponentName = this.getPluginComponentName(intent);
            if (pluginComponentName != null) {
                final SHPluginLoader loadPlugin = SHPluginMananger.sharedInstance(context).loadPlugin(pluginComponentName.getPackageName());
                // Delivery continues in BroadcastInitCallback, which also attaches the loaded
                // receiver to this proxy.
                loadPlugin.initOrDownloadPluginFromServer(false, new BroadcastInitCallback(this, pluginComponentName, intent));
            }
            else {
                String defaultPluginName;
                try {
                    defaultPluginName = intent.getStringExtra("pluginName");
                }
                catch (Exception ex) {
                    defaultPluginName = "";
                }
                // Falls back to the default name only when the extra is empty; if both are empty,
                // the broadcast is dropped.
                if (TextUtils.isEmpty((CharSequence)defaultPluginName) && TextUtils.isEmpty((CharSequence)(defaultPluginName = this.getDefaultPluginName(intent)))) {
                    return;
                }
                final SHPluginLoader loadPlugin2 = SHPluginMananger.sharedInstance(context).loadPlugin(defaultPluginName);
                // PendingIntentInitCallback passes the intent to the loader rather than to a
                // receiver class.
                loadPlugin2.initOrDownloadPluginFromServer(false, new PendingIntentInitCallback(this, intent));
            }
        }
    }
    
    public ComponentName getPluginComponentName() {
        return null;
    }
    
    public ComponentName getPluginComponentName(final Intent intent) {
        return this.getPluginComponentName();
    }
    
    public String getDefaultPluginName() {
        return null;
    }
    
    public String getDefaultPluginName(final Intent intent) {
        return this.getDefaultPluginName();
    }
}
