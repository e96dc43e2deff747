/*
 * Any Volley error on the report request just toasts report_failed on the layout's activity;
 * nothing else changes.
 */
package com.sohu.qianfan.ui.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * The report did not reach the server.
 */
class ShowMoreReportErrorListener implements Response.ErrorListener {

    final ShowMoreLayout layout;

    ShowMoreReportErrorListener(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(layout.activity, R.string.report_failed);
    }
}
