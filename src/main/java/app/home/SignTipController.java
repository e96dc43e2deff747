/*
 * Places the first-login sign-in tip beside the mine tab icon. On reload it finds both views once,
 * anchors the tip, and 1.5 seconds later asks the tip to check whether to show.
 */
package app.home;

import android.os.Bundle;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.modules.taskcenter.view.TaskSignTipLayout;

public class SignTipController extends BaseLifecycleDelegate {
    public TaskSignTipLayout signTipLayout;
    public View signAnchorView;

    @Override
    public void onReload() {
        super.onReload();
        if (activity != null) {
            if (signTipLayout == null) {
                signTipLayout = activity.findViewById(R.id.view_sign_tips);
            }
            // Each lookup happens once; later reloads reuse the views already found.
            if (signAnchorView == null) {
                signAnchorView = activity.findViewById(R.id.ib_tab_mine);
            }
        }

        if (signTipLayout != null) {
            signTipLayout.setAnchorView(signAnchorView);
            signTipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onDestroy nulls the field, so a check still pending at that point does
                    // nothing.
                    if (signTipLayout != null) {
                        signTipLayout.checkFirstLoginTip();
                    }
                }
            }, 1500);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (signTipLayout != null) {
            // Clears the anchor so the tip no longer holds the tab icon view.
            signTipLayout.setAnchorView(null);
        }
        signTipLayout = null;
        signAnchorView = null;
    }
}
