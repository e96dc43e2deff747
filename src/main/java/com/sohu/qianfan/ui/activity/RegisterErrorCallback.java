package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;

/**
 * RegisterActivity2's sign-up did not reach the server: the user is told and may submit again.
 */
class RegisterErrorCallback implements Response.ErrorListener {

    final RegisterActivity2 activity;

    RegisterErrorCallback(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showMessage(activity.getString(R.string.connect_error_tip));
        activity.resetButtonState();
    }
}
