package com.sohu.qianfan.space.ui;

import android.text.TextUtils;

import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONObject;

import java.util.List;

/**
 * Appends each page of lives to the host fragment's list and stops paging once the list reaches
 * the server's total.
 */
class SpaceLiveCallback extends ApiRequest.ResultCallback<List<SpaceLive>> {

    final SpaceLiveFragment host;

    SpaceLiveCallback(SpaceLiveFragment fragment) {
        host = fragment;
    }

    @Override
    public void onSuccess(List<SpaceLive> spaceLives) throws Exception {
        // Page 1 is a fresh load, so earlier items are dropped instead of appended to.
        if (host.page == 1) { host.lives.clear(); }
        if(!TextUtils.isEmpty(host.pendingTitle)) {
            for(SpaceLive spaceLive : spaceLives) { spaceLive.cover = host.pendingTitle; }
        }
        host.lives.addAll(spaceLives);
        host.adapter.f();
        host.page += 1;
        host.liveList.y();
        // startIndex holds the "total" read in onRawJson; once that many items are loaded, paging
        // stops.
        if (host.lives.size() >= host.startIndex) {
            host.liveList.setLoadable(false);
        }
    }

    @Override
    public void onRawJson(String jsonString) throws Exception {
        JSONObject jo = new JSONObject(jsonString);
        // Keys absent from the response leave the previous values in place.
        if(jo.has("total")) {
            host.startIndex = jo.getInt("total");
        }
        if(jo.has("anchorPic")) {
            host.pendingTitle = jo.getString("anchorPic");
        }
        super.onRawJson(jsonString);
    }
}
