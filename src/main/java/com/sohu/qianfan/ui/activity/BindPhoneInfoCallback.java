/*
 * Loads the account passport for BindPhoneInfoActivity. On status 1 the "relation" object is read
 * into RelationBean and its passport is shown in passportView. A non-1 status and a network error
 * show the same failure toast, and the dialog closes in onFinish.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sohu.qianfan.bean.RelationBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class BindPhoneInfoCallback extends ApiRequest.StringCallback {
    final BindPhoneInfoActivity activity;
    final Dialog dialog;

    BindPhoneInfoCallback(BindPhoneInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onRawJson(String rawJson) throws Exception {
        super.onRawJson(rawJson);
        org.json.JSONObject jo = new org.json.JSONObject(rawJson);
        if (jo.getInt("status") == 1) {
            // Gson gets only the nested object's JSON text, so only "relation" must match
            // RelationBean; a missing key throws JSONException out of onRawJson.
            RelationBean bean = new Gson().fromJson(jo.getJSONObject("relation").toString(), RelationBean.class);
            activity.passportView.setText(bean.passport);
        } else {
            ToastUtils.showShort(activity.context, "操作失败");
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(activity.context, "操作失败");
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
