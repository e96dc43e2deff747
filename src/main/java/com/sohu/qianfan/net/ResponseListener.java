/*
 * Handles replies to requests resent by RetryQueue. A status of -1 re-signs the request's
 * parameters and hands the request to SessionManager; other statuses go to parseJson, which builds
 * and delivers the result. Errors return to the request's deliverError, which can queue another
 * retry.
 */
package com.sohu.qianfan.net;

import android.text.TextUtils;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseListener extends ApiRequest.StringCallback {
    final ResultRequest request;
    final RetryQueue queue;

    ResponseListener(RetryQueue queue, ResultRequest request) {
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void onSuccess(String response) throws Exception {
        try {
            // Empty or non-JSON replies are delivered to the request as errors.
            if (TextUtils.isEmpty(response)) {
                request.deliverError(new VolleyError("empty response"));
                return;
            }
            JSONObject gson = new JSONObject(response);
            // optInt gives 0 when status is missing, so such replies go to parseJson.
            int status = gson.optInt("status");
            if (-1 == status) {
                request.applySignature();
                SessionManager.getInstance().addRequest(request);
            } else {
                request.parseJson(response);
            }
        } catch (JSONException ex) {
            request.deliverError(new VolleyError(ex));
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // Goes back through the request's deliverError(VolleyError), which may requeue it again.
        request.deliverError(error);
    }
}
