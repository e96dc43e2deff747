/*
 * Shows the report-failed toast in the layout's activity when a report request fails.
 */
package com.sohu.qianfan.ui.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * The report did not reach the server.
 */
class PhoneReportErrorListener implements Response.ErrorListener {

    final PhoneMenuMoreLayout layout;

    PhoneReportErrorListener(PhoneMenuMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // PhoneReportSuccessListener shows the same text for a non-200 status.
        ToastUtils.show(layout.activity, R.string.report_failed);
    }
}
