/*
 * Handles a reply that reached the server. A non-200 status, bad JSON or a null parse all go to
 * OrderLoadErrorCallback with the same silence flag. Otherwise the layout's shared orders list is
 * replaced, one of four views is made visible and the adapter is notified.
 */
package com.sohu.qianfan.ui.dialog;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.DemandOrderBean;

import org.json.JSONObject;

import java.util.List;

/**
 * The user's demand orders: a non-empty list replaces the shown one, an empty one clears it and
 * shows the empty view; the container hears the count.
 */
class OrderLoadSuccessCallback implements Response.Listener<String> {

    final RepertoireOrderLayout layout;
    final boolean silence;

    OrderLoadSuccessCallback(RepertoireOrderLayout layout, boolean silence) {
        this.layout = layout;
        this.silence = silence;
    }

    @Override
    public void onResponse(String response) {
        // Stops the refresh indicator first so it ends on every path, including the hand-off to
        // the error callback.
        layout.listView.onRefreshComplete();
        List<DemandOrderBean> orders = null;
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") == 200) {
                // The Gson is created once and kept on the layout for later loads.
                if (layout.gson == null) {
                    layout.gson = new Gson();
                }
                orders = layout.gson.fromJson(object.optString("message"),
                        new TypeToken<List<DemandOrderBean>>() {
                        }.getType());
            }
        } catch (Exception e) {
            orders = null;
        }
        if (orders == null) {
            // The error argument is null here, and OrderLoadErrorCallback does not read it.
            new OrderLoadErrorCallback(layout, silence).onErrorResponse(null);
            return;
        }
        if (orders.size() > 0) {
            layout.orders.clear();
            layout.orders.addAll(orders);
            layout.loadingView.setVisibility(View.GONE);
            layout.emptyView.setVisibility(View.GONE);
            layout.contentView.setVisibility(View.VISIBLE);
            layout.errorView.setVisibility(View.GONE);
            layout.adapter.notifyDataSetChanged();
        } else {
            layout.orders.clear();
            layout.adapter.notifyDataSetChanged();
            layout.emptyView.setVisibility(View.VISIBLE);
            layout.loadingView.setVisibility(View.GONE);
            layout.contentView.setVisibility(View.GONE);
            layout.errorView.setVisibility(View.GONE);
        }
        // The count is read from layout.orders after the update, so an empty reply reports 0.
        if (layout.parentLayout != null) {
            layout.parentLayout.setOrderCount(layout.orders.size());
        }
    }
}
