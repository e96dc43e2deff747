/*
 * Receives the result of a dig request for one slot. Success hands the prize to playResult. Every
 * failure re-enables the boxes: server code 103 opens a recharge prompt and any other error shows
 * a retry toast.
 */
package com.sohu.qianfan.live.module.digger;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DigGiftBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;
import app.dialog.MessageDialog;

class DiggerDigCallback extends ApiRequest.ResultCallback<DigGiftBean> {

    final DiggerDialog dialog;
    final int slot;
    final long coin;

    DiggerDigCallback(DiggerDialog dialog, int slot, long coin) {
        this.dialog = dialog;
        this.slot = slot;
        this.coin = coin;
    }

    @Override
    public void onSuccess(DigGiftBean bean) {
        dialog.playResult(slot, bean);
    }

    @Override
    public void onServerError(int code, String msg) {
        // RechargePromptListener later reads this callback's dialog and coin when the user picks
        // recharge.
        if (code == 103) {
            dialog.resetDigButtons();
            MessageDialog dialog2 = new MessageDialog(dialog.context, "你的帆币不够，请充值", R.string.back, R.string.immediate_recharge);
            dialog2.show();
            dialog2.setListener(new RechargePromptListener(this, dialog2));
            return;
        } else {
            dialog.resetDigButtons();
            ToastUtils.showShort(dialog.context, "挖宝失败，请重试");
        }
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        dialog.resetDigButtons();
        ToastUtils.showShort(dialog.context, "挖宝失败，请重试");
    }
}
