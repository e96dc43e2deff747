package com.sohu.qianfan.ui.dialog;

import com.android.volley.Response;
import com.sohu.qianfan.bean.DemandShowBean;

/**
 * The server's answer to a booking, handed to the layout with the show it was for.
 */
class OrderSuccessCallback implements Response.Listener<String> {

    final RepertoireShowLayout layout;
    final DemandShowBean bean;

    OrderSuccessCallback(RepertoireShowLayout layout, DemandShowBean bean) {
        this.layout = layout;
        this.bean = bean;
    }

    @Override
    public void onResponse(String response) {
        layout.handleOrderResult(response, bean);
    }
}
