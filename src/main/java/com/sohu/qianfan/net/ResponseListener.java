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
            // Empty or non-JSON replies are dropped, and nothing is delivered to the request.
            if (TextUtils.isEmpty(response)) return;
            JSONObject gson = new JSONObject(response);
            int status = gson.optInt("status");
            // Status -1 re-signs the params and hands the request to SessionManager instead of
            // delivering it.
            if (-1 == status) {
                request.applySignature();
                SessionManager.getInstance().addRequest(request);
            } else {
                request.parseJson(response);
            }
        } catch (JSONException ex) {
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // Goes back through the request's deliverError(VolleyError), which may requeue it again.
        request.deliverError(error);
    }
}
