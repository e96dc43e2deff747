/*
 * Volley error listener for MyInfoActivity that closes the given dialog through
 * dismissDialogWithMessage; a network error carries no server text, so null is passed.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UploadFailCallback implements Response.ErrorListener {

    final MyInfoActivity activity;
    final Dialog dialog;

    UploadFailCallback(MyInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissDialogWithMessage(dialog, null);
    }
}
