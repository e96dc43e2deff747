/*
 * Applies the result of an order-list request to a RepertoireOrderLayout. On success it replaces
 * the layout's orders, shows either the content view or the empty view, refreshes the adapter, and
 * reports the new count to the parent layout and the popup parent when they are set. On failure it
 * either toasts or swaps to the error view, depending on toastOnError. onFinish stops the list's
 * pull-to-refresh indicator.
 */
package com.sohu.qianfan.live.module.ondemand;

import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.DemandOrderBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import java.util.List;

class RepertoireOrderLoadCallback extends ApiRequest.ResultCallback<List<DemandOrderBean>> {

    final RepertoireOrderLayout layout;
    /**
     * When true, a failure only shows a short toast and the views already on screen stay as they
     * are. When false, the whole list area is replaced by the error view.
     */
    final boolean toastOnError;

    RepertoireOrderLoadCallback(RepertoireOrderLayout layout, boolean toastOnError) {
        this.layout = layout;
        this.toastOnError = toastOnError;
    }

    @Override
    public void onSuccess(List<DemandOrderBean> result) throws Exception {
        // An empty result clears layout.orders, so the count reported below is 0.
        if (result.size() > 0) {
            // Clearing before adding makes every load a full replacement, so repeated loads never
            // pile up duplicate orders.
            layout.orders.clear();
            layout.orders.addAll(result);

            layout.loadingView.setVisibility(View.GONE);
            layout.nothingView.setVisibility(View.GONE);
            layout.contentView.setVisibility(View.VISIBLE);
            layout.errorView.setVisibility(View.GONE);

            layout.adapter.notifyDataSetChanged();
        } else {
            // The adapter is notified before the empty view is shown, so the list holds no stale
            // rows behind it.
            layout.orders.clear();
            layout.adapter.notifyDataSetChanged();
            layout.nothingView.setVisibility(View.VISIBLE);
            layout.loadingView.setVisibility(View.GONE);
            layout.contentView.setVisibility(View.GONE);
            layout.errorView.setVisibility(View.GONE);
        }

        // Both parents receive the same number: for example, 3 returned orders give
        // setOrderCount(3) and setBalance(3).
        if (layout.parentLayout != null) {
            layout.parentLayout.setOrderCount(layout.orders.size());
        }
        if (layout.popupParent != null) {
            layout.popupParent.setBalance(layout.orders.size());
        }
    }

    @Override
    public void onServerError(int code, String json) throws Exception {
        // In toast mode the orders loaded earlier remain visible; otherwise the loading, empty and
        // content views are all hidden behind the error view.
        if (toastOnError) {
            ToastUtils.showShort(layout.getContext(), "加载失败请重试");
        } else {
            layout.nothingView.setVisibility(View.GONE);
            layout.loadingView.setVisibility(View.GONE);
            layout.contentView.setVisibility(View.GONE);
            layout.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // Network-level failures get exactly the same handling as a server error.
        if (toastOnError) {
            ToastUtils.showShort(layout.getContext(), "加载失败请重试");
        } else {
            layout.nothingView.setVisibility(View.GONE);
            layout.loadingView.setVisibility(View.GONE);
            layout.contentView.setVisibility(View.GONE);
            layout.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        // Ends the refresh gesture that started the request, whichever pull direction it was.
        layout.listView.onRefreshComplete();
    }
}
