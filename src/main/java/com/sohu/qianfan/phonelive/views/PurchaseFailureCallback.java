package com.sohu.qianfan.phonelive.views;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/** A gift bought from the phone room's panel whose request failed: the failure toast. */
class PurchaseFailureCallback implements Response.ErrorListener {

    private final LiveGiftPanelView view;

    PurchaseFailureCallback(LiveGiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
    }
}
