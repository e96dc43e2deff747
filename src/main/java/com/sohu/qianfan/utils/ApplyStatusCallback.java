/*
 * Handles the reply to ShowApplyFlow.fetchApplyStatus by mapping userStatus to one of the flow's
 * dialogs: 0 for no anchor, 1 for under review, 2 for rejected with the server's reason; other
 * values show nothing. Bad JSON or a network error only shows a toast, and onFinish closes the
 * loading dialog handed over from ShowStatusCallback.
 */
package com.sohu.qianfan.utils;

import android.app.Dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyStatusCallback extends ApiRequest.ResultCallback<String> {
    final Dialog loadingDialog;
    final ShowApplyFlow flow;

    ApplyStatusCallback(ShowApplyFlow showApplyFlow, Dialog loadingDialog) {
        flow = showApplyFlow;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // optInt gives 0 when the key is missing, so a reply without userStatus opens the
            // no-anchor dialog.
            int status = obj.optInt("userStatus");
            String reason = obj.optString("reason");
            if (status == 0) {
                flow.showNoAnchorDialog();
            } else if (status == 1) {
                flow.showCheckDialog();
            } else if (status == 2) {
                flow.showRejectDialog(reason);
            }
        } catch (JSONException e) {
            ToastUtils.showResShort(flow.context, R.string.error_play_reenter);
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showResShort(flow.context, R.string.live_network_error);
    }

    @Override
    public void onFinish() {
        loadingDialog.dismiss();
    }
}
