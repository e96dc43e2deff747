/*
 * On a network failure, shows a connection error toast and then calls onRequestFinished, the same
 * last step RegisterCreateResponseListener takes after every answer.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;

class RegisterCreateErrorListener implements Response.ErrorListener {

    final RegisterOrCreateActivity activity;

    RegisterCreateErrorListener(RegisterOrCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showToast(activity.getString(R.string.connect_error_tip));
        activity.onRequestFinished();
    }
}
