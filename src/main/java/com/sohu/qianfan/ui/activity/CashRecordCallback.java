/*
 * Routes the cash record list reply into ExchangeRecordActivity. A non-empty list goes to
 * updateRecords, and a null or empty list shows the empty view. Server errors and network errors
 * both show the error view.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.CashRecord;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

class CashRecordCallback extends ApiRequest.ResultCallback<List<CashRecord>> {
    final ExchangeRecordActivity activity;

    CashRecordCallback(ExchangeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<CashRecord> result) throws Exception {
        // The null check comes first, so a reply with no list never reaches size().
        if (result == null || result.size() < 1) {
            activity.showEmptyView();
        } else {
            activity.updateRecords(result);
        }
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) throws Exception {
        activity.showErrorView();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        activity.showErrorView();
    }
}
