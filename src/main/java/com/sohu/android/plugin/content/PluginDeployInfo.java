package com.sohu.android.plugin.content;

import com.sohu.android.plugin.network.PluginHttpClient;

/**
 * A plug-in package the server offers for deployment, as the update check reads it.
 */
public class PluginDeployInfo extends PluginHttpClient.PluginUpdateInfo {
}
