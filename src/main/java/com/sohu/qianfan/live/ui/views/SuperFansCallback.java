/*
 * Sends a super-fans list request's outcome to LiveShowLanreTixLayout as a list, an empty state or
 * an error state. Every outcome passes on the showLoading flag given when the callback was built.
 */
package com.sohu.qianfan.live.ui.views;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RoomSuperFansBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

class SuperFansCallback extends ApiRequest.ResultCallback<List<RoomSuperFansBean>> {
    final LiveShowLanreTixLayout layout;
    final boolean showLoading;

    SuperFansCallback(LiveShowLanreTixLayout layout, boolean showLoading) {
        this.layout = layout;
        this.showLoading = showLoading;
    }

    @Override
    public void onSuccess(List<RoomSuperFansBean> response) {
        // The count shown is the size of the returned list; a null or empty list goes to the empty
        // state instead.
        if (response != null && response.size() > 0) {
            layout.setGuardNum(response.size());
            layout.showGuards(response, showLoading);
        } else {
            layout.showEmpty(showLoading);
        }
    }

    @Override
    public void onServerError(int errorCode, String message) {
        // Server errors and network errors end in the same error state.
        layout.showError(showLoading);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        layout.showError(showLoading);
    }
}
