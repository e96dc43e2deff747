/*
 * Click handler that retries plugin init or upgrade, passing true, only when the activity's
 * message view shows the failed state; clicks in any other state do nothing.
 */
package com.sohu.android.plugin.app;

import android.view.View;

import com.sohu.android.plugin.widget.PluginUpgradeStateTextViewController;

class UpgradeClickListener  implements View.OnClickListener
{
    final BaseProxyActivity activity;
    
    UpgradeClickListener(BaseProxyActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        if (PluginUpgradeStateTextViewController.isStateFailed(activity.messageView)) {

            activity.initOrUpgradePluginFromServer(true);

        }
    }
}
