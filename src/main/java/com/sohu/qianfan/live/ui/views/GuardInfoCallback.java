/*
 * Routes a room guards request result to the guard layout, passing along the refresh flag given at
 * construction. A non-empty list is deduplicated, counted and shown, a null or empty list shows
 * the empty state, and either error kind shows the error state.
 */
package com.sohu.qianfan.live.ui.views;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Guard Info Callback for restful requests
 */
class GuardInfoCallback extends ApiRequest.ResultCallback<List<RoomGuardsBean>> {

    final LiveShowGuardInfoLayout guardLayout;

    final boolean forceRefresh;

    GuardInfoCallback(LiveShowGuardInfoLayout guardLayout, boolean reloadData) {
        this.guardLayout = guardLayout;
        this.forceRefresh = reloadData;
    }

    @Override
    public void onSuccess(List<RoomGuardsBean> guardsList) {
        if (null != guardsList && guardsList.size() > 0) {
            // Duplicates are dropped by equals while first-seen order is kept, so [a, b, a] gives
            // [a, b] and a count of 2.
            List<RoomGuardsBean> list = new ArrayList<RoomGuardsBean>(
                    new LinkedHashSet<RoomGuardsBean>(guardsList));
            guardLayout.setGuardNum(list.size());
            guardLayout.updateGuards(list, forceRefresh);
        } else {
            guardLayout.showEmpty(forceRefresh);
        }
    }

    @Override
    public void onServerError(int code, String msg) {
        guardLayout.showError(forceRefresh);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        guardLayout.showError(forceRefresh);
    }
}
