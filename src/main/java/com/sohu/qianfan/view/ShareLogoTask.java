/*
 * Copies the raw share logo to ShareDialog.SHARE_LOGO_PATH on a background thread, but only if no
 * file exists there yet. A failed copy is ignored, leaving the file absent until a later dialog
 * runs the task again.
 */
package com.sohu.qianfan.view;

import android.os.AsyncTask;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.StoragePaths;

import java.io.File;
import java.io.IOException;

class ShareLogoTask extends AsyncTask<Void, Void, Void> {

    final ShareDialog dialog;

    ShareLogoTask(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File shareLogo = new File(ShareDialog.SHARE_LOGO_PATH);
        if (!shareLogo.exists()) {
            try {
                StoragePaths.copyRawResource(dialog.activity, R.raw.share_logo, ShareDialog.SHARE_LOGO_PATH);
            } catch (IOException ignored) {
            }
        }
        return null;
    }
}
