package com.sohu.qianfan.ui.dialog;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * The orders could not be loaded: a silent reload only says so, a first load shows the error view.
 */
class OrderLoadErrorCallback implements Response.ErrorListener {

    final RepertoireOrderLayout layout;
    final boolean silence;

    OrderLoadErrorCallback(RepertoireOrderLayout layout, boolean silence) {
        this.layout = layout;
        this.silence = silence;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        layout.listView.onRefreshComplete();
        if (silence) {
            ToastUtils.show(layout.getContext(), "加载失败请重试");
        } else {
            layout.emptyView.setVisibility(View.GONE);
            layout.loadingView.setVisibility(View.GONE);
            layout.contentView.setVisibility(View.GONE);
            layout.errorView.setVisibility(View.VISIBLE);
        }
    }
}
