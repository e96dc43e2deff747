// Stand-in for the plug-in host's proxy activity (the host program that starts a plug-in's activities inside
// this app's own activity and shows the plug-in's install state; not rebuilt): the members the plug-in
// runtime calls. It holds the plug-in activity it is given and the state text; it loads no plug-in.
package com.sohu.android.plugin.app;

import android.app.Activity;
import android.widget.TextView;

public class BaseProxyActivity extends Activity {

    TextView messageView;
    private PluginActivity pluginActivity;

    public void setPluginActivity(PluginActivity pluginActivity) {
        this.pluginActivity = pluginActivity;
    }

    public void initOrUpgradePluginFromServer(boolean retry) {
    }
}
