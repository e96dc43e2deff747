/*
 * Handles the space header request for SpaceHeadFragment. Success stores the bean, binds the
 * header info, loads its background and posts events 3 and 4. Network and server errors both run
 * the base handling first and then post event 5.
 */
package com.sohu.qianfan.space.ui;

import com.android.volley.VolleyError;
import app.runtime.Event;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.net.ApiRequest;

class SpaceHeadCallback extends ApiRequest.ResultCallback<SpaceHeadBean> {
    final SpaceHeadFragment fragment;

    SpaceHeadCallback(SpaceHeadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(SpaceHeadBean data) throws Exception {
        // Order matters here. headBean must be set before bindHeadInfo and loadHeadBackground
        // read it. setValue(1) is what SpaceLiveFragment.shareLive reads back with getExtra(1).
        fragment.headBean = data;
        fragment.setValue(1, fragment.headBean);
        fragment.bindHeadInfo();
        fragment.loadHeadBackground();
        // Event 3 carries the bean itself, while event 4 carries no payload.
        fragment.postEvent(new Event(3, fragment.headBean));
        fragment.postEvent(new Event(4));
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // The inherited error handling runs before event 5 is posted, on this path and on the
        // server-error path.
        super.onVolleyError(error);
        fragment.postEvent(new Event(5));
    }

    @Override
    public void onServerError(int errNo, String message) throws Exception {
        super.onServerError(errNo, message);
        fragment.postEvent(new Event(5));
    }
}
