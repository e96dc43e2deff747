/*
 * Handles the unbind reply on ReBindPhoneActivity. Status 1 toasts success and moves to
 * BindPhoneActivity in rebind mode. Status -4 shows the warning view for three seconds, and any
 * other status toasts a contact-support failure. onFinish closes the progress dialog.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

class RebindCallback extends ApiRequest.StringCallback {

    final ReBindPhoneActivity activity;
    final Dialog dialog;

    RebindCallback(ReBindPhoneActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onRawJson(String s) throws Exception {
        JSONObject object = new JSONObject(s);
        // A missing or non-numeric status makes getInt throw out of onRawJson, which is declared
        // to throw.
        switch (object.getInt("status")) {
            case 1:
                ToastUtils.showShort(activity.context, "解除绑定成功");
                Intent intent = new Intent(activity.context, BindPhoneActivity.class);
                intent.putExtra("rebind", true);
                // FORWARD_RESULT lets BindPhoneActivity answer whoever started this activity,
                // since this one finishes right after.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                activity.startActivity(intent);
                activity.finish();
                break;
            case -4:
                activity.warnView.setVisibility(View.VISIBLE);
                // HideWarningRunnable reaches warnView through this callback's activity field.
                activity.handler.postDelayed(new HideWarningRunnable(this), 3000L);
                break;
            default:
                ToastUtils.showShort(activity.context, "操作失败，请联系客服");
                break;
        }
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
