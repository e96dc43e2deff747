/*
 * Network error path of the image upload: closes the progress dialog and reports the failure with
 * a null message.
 */
package com.sohu.qianfan.uploadcover;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UploadImageErrorListener implements Response.ErrorListener {

    final UpLoadCoverPicActivity activity;
    final Dialog dialog;

    UploadImageErrorListener(UpLoadCoverPicActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        activity.showUploadError(null);
    }
}
