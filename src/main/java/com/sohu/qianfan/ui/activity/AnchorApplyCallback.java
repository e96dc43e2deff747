/*
 * Result callback for the anchor-apply request. Success and server error code 101 both open the
 * sign-result dialog with back and live-now buttons. Other server errors and network failures show
 * short toasts instead.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class AnchorApplyCallback extends ApiRequest.ResultCallback<String> {

    final LiveAnchorApplyActivity activity;

    AnchorApplyCallback(LiveAnchorApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String res) {
        activity.showSignResultDialog(R.string.sign_success, R.string.back, R.string.live_now);
    }

    @Override
    public void onServerError(int code, String message) throws Exception {
        // Code 101 takes the same path as success, so the user sees the identical dialog.
        if (code == 101) {
            activity.showSignResultDialog(R.string.sign_success, R.string.back, R.string.live_now);
        } else {
            ToastUtils.showShort(QianFanContext.getInstance(), "");
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // Network failures use the activity as the toast context, while the server-error branch
        // uses the application context.
        ToastUtils.showResShort(activity, R.string.live_network_error);
    }
}
