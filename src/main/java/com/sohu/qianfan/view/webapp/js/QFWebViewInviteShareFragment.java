package com.sohu.qianfan.view.webapp.js;

import android.app.Activity;

import com.sohu.qianfan.live.module.varietyshow.VarietyShowListener;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

/**
 * Opens the invite share poster (InviteShareDialog) over an activity.
 */
public class QFWebViewInviteShareFragment {

    /**
     * Shows the poster dialog for the request and loads its data. The listener shares the poster
     * to the channel picked; with none, the app's sharing for the games (VarietyShowListener) does.
     */
    public static void showInviteShareDialog(InviteShareDialog.ShareParams source, final Activity activity,
                                             InviteShareDialog.ShareListener listener) {
        if (listener == null) {
            final VarietyShowListener host = new VarietyShowListener();
            listener = new InviteShareDialog.ShareListener() {
                @Override
                public void onShare(ShareMessage message) {
                    host.share(activity, message);
                }
            };
        }
        new InviteShareDialog(activity, listener).setShareParams(source).loadShareInfo();
    }
}
