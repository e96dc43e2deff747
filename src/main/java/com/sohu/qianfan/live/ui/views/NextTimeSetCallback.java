package com.sohu.qianfan.live.ui.views;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class NextTimeSetCallback extends ApiRequest.StringCallback{

    final LiveVideoNextTimeLayout layout;
    NextTimeSetCallback(LiveVideoNextTimeLayout layout){
        this.layout = layout;
    }

    @Override
    public void onSuccess(String response) {
        // The success toast is shown before the layout is told publishing is over.
        ToastUtils.showShort(layout.context, "下次直播时间设置成功");
        layout.notifyLiveFinish();
    }

    @Override
    public void onServerError(int status, String errorMsg) throws Exception {
        // The base handler runs first, then the failure toast; the network error path below
        // follows the same order.
        super.onServerError(status, errorMsg);
        ToastUtils.showShort(layout.context,"下次直播时间设置失败");
    }

    @Override
    public void onVolleyError(VolleyError error) {
        super.onVolleyError(error);
        ToastUtils.showShort(layout.context,"下次直播时间设置失败");
    }

}
