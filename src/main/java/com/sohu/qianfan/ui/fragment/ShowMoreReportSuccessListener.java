package com.sohu.qianfan.ui.fragment;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The server's answer to a report of the room: status 200 is a success, anything else a failure.
 */
class ShowMoreReportSuccessListener implements Response.Listener<String> {

    final ShowMoreLayout layout;

    ShowMoreReportSuccessListener(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(String response) {
        int status;
        try {
            status = new JSONObject(response).optInt("status");
        } catch (Exception e) {
            status = -1;
        }
        ToastUtils.show(layout.activity, status == 200 ? R.string.report_success : R.string.report_failed);
    }
}
