package com.sohu.qianfan.base.util.share;

import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Opens the share panel (ShareDialogInActivity) for a QFShareUtil config, and the listener a screen
 * gives it for the panel's own entries (the config's extendBean items, which share nowhere).
 */
public final class ShareDialogCallbacks {

    public static final String TAG = "ShareDialogInActivity";
    public static final String KEY_SHARE_CONFIG = "SHARE_CONFIG";

    private ShareDialogCallbacks() {
    }

    /** Told when one of the screen's own entries is tapped. */
    public interface ShareDialogListener {
        void onShareItemClick(ShareDialogBean bean);
    }

    /** Adds a new panel each call; set its listeners on the returned dialog. */
    public static ShareDialogInActivity show(FragmentManager fragmentManager, QFShareUtil.ShareConfig config) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_SHARE_CONFIG, config);
        ShareDialogInActivity dialog = new ShareDialogInActivity();
        dialog.setArguments(arguments);
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        return dialog;
    }
}
