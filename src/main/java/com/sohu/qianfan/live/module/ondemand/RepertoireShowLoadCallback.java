/*
 * Receives the raw JSON of a show-list request and hands it to layout.parseShowList, which does
 * the parsing and the view updates on the success path. Network failures either toast or switch to
 * the error view, depending on toastOnError, and onFinish stops the list's refresh indicator.
 */
package com.sohu.qianfan.live.module.ondemand;

import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class RepertoireShowLoadCallback extends ApiRequest.StringCallback {

    final RepertoireShowLayout layout;
    final boolean toastOnError;

    RepertoireShowLoadCallback(RepertoireShowLayout layout, boolean toastOnError) {
        this.layout = layout;
        this.toastOnError = toastOnError;
    }

    @Override
    public void onRawJson(String json) throws Exception {
        layout.parseShowList(json);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // Toast mode keeps the shows already on screen visible.
        if (toastOnError) {
            ToastUtils.showShort(layout.context, "加载失败请重试");
        } else {
            layout.nothingView.setVisibility(View.GONE);
            layout.loadingView.setVisibility(View.GONE);
            layout.contentView.setVisibility(View.GONE);
            layout.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        layout.listView.onRefreshComplete();
    }
}
