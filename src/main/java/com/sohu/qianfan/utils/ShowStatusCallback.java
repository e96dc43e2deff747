/*
 * Handles the reply to ShowApplyFlow's show request by branching on yourType. Type 0 shows the
 * regulations dialog, 1 and 3 open the PlayShowTask publish step, and 2 asks ShowApplyFlow for the
 * sign dialog; any other type does nothing. A server error with code 1001 starts an apply-status
 * fetch instead, keeping the loading dialog open for ApplyStatusCallback to close.
 */
package com.sohu.qianfan.utils;

import android.app.Dialog;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import androidx.fragment.app.FragmentActivity;
import com.sohu.qianfan.net.ApiRequest;

import app.dialog.RegulationsDialog;
import play.show.PlayShowTask;

import org.json.JSONException;
import org.json.JSONObject;

class ShowStatusCallback extends ApiRequest.ResultCallback<String> {
    final Dialog loadingDialog;
    final ShowApplyFlow flow;

    ShowStatusCallback(ShowApplyFlow showApplyFlow, Dialog loadingDialog) {
        flow = showApplyFlow;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(String response) {
        // Closed before any branch runs, so it is gone before the next dialog or task appears.
        loadingDialog.dismiss();
        try {
            JSONObject obj = new JSONObject(response);
            // optInt yields 0 for a missing key, so a reply without yourType shows the regulations
            // dialog.
            int type = obj.optInt("yourType");
            switch (type) {
                case 0:
                    new RegulationsDialog(flow.context).show();
                    break;
                case 1:
                case 3:
                    String roomid = obj.optString("roomId");
                    String todayBean = obj.optString("todayIncome");
                    String name = obj.optString("anchorName");
                    String photo = obj.optString("userPhoto");
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_ROOMID", roomid);
                    bundle.putString("EXTRA_TODAY_BEAN", todayBean);
                    bundle.putString("EXTRA_ANCHOR_NAME", name);
                    bundle.putString("EXTRA_PHOTO", photo);
                    // Type 3 differs from type 1 only in EXTRA_SHOW_SIGN being true; both open the
                    // same pre-publish step: the app's publish entry, PlayShowTask, which asks for the
                    // room's publish data itself, so the extras stay unused.
                    if (type == 3) {
                        bundle.putBoolean("EXTRA_SHOW_SIGN", true);
                    } else {
                        bundle.putBoolean("EXTRA_SHOW_SIGN", false);
                    }
                    // The cast requires flow.context to be a FragmentActivity; any other Context
                    // throws ClassCastException here.
                    new PlayShowTask((FragmentActivity) flow.context).show();
                    break;
                case 2:
                    flow.showSignDialog();
                    break;
            }

        } catch (JSONException e) {
            loadingDialog.dismiss();
            ToastUtils.showResShort(flow.context, R.string.error_play_reenter);
        }
    }

    @Override
    public void onServerError(int code, String msg) {
        // Code 1001 hands the still-open loading dialog to fetchApplyStatus; every other code
        // closes it without a message.
        if(code == 1001){
            flow.fetchApplyStatus(loadingDialog);
        }else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        loadingDialog.dismiss();
        ToastUtils.showResShort(flow.context, R.string.live_network_error);
    }
}
