/*
 * Merges one page of live items into the host fragment's list and advances its paging. onRawJson
 * records the response's total and anchorPic, which onSuccess then uses to set covers and to
 * decide when loading stops.
 */
package com.sohu.qianfan.space.ui;

import android.text.TextUtils;

import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONObject;

import java.util.List;

class SpaceLiveCallback extends ApiRequest.ResultCallback<List<SpaceLive>> {

    final SpaceLiveFragment host;

    /**
     * The "anchorPic" of this response; the fragment keeps no such value.
     */
    String pendingTitle;

    SpaceLiveCallback(SpaceLiveFragment fragment) {
        host = fragment;
    }

    @Override
    public void onSuccess(List<SpaceLive> spaceLives) throws Exception {
        // Page 1 means a fresh load, so earlier items are dropped; any later page is appended.
        if (host.page == 1) { host.liveItems.clear(); }
        // A non-empty anchorPic overwrites the cover of every item on this page; when it is empty
        // or never set, covers stay as delivered.
        if(!TextUtils.isEmpty(pendingTitle)) {
            for(SpaceLive spaceLive : spaceLives) { spaceLive.cover = pendingTitle; }
        }
        host.liveItems.addAll(spaceLives);
        host.adapter.notifyDataSetChanged();
        // The page number advances only here, after a page has been merged.
        host.page += 1;
        host.liveList.resetLoading();
        // total holds the "total" read in onRawJson; once that many items are loaded, paging
        // stops.
        if (host.liveItems.size() >= host.total) {
            host.liveList.setLoadable(false);
        }
    }

    @Override
    public void onRawJson(String jsonString) throws Exception {
        JSONObject jo = new JSONObject(jsonString);
        // If a key is missing, the earlier total or pendingTitle stays in place.
        if(jo.has("total")) {
            host.total = jo.getInt("total");
        }
        if(jo.has("anchorPic")) {
            pendingTitle = jo.getString("anchorPic");
        }
        super.onRawJson(jsonString);
    }
}
