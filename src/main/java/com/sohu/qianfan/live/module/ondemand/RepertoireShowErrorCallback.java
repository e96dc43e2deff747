/*
 * Handles the response to booking one show. The raw JSON is passed, together with the booked
 * demand, to layout.handleBookResult, which decides between success and failure. A network error
 * shows the connection error tip instead.
 */
package com.sohu.qianfan.live.module.ondemand;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.DemandShowBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class RepertoireShowErrorCallback extends ApiRequest.StringCallback {

    final RepertoireShowLayout layout;
    final DemandShowBean demand;

    RepertoireShowErrorCallback(RepertoireShowLayout layout, DemandShowBean demand) {
        this.layout = layout;
        this.demand = demand;
    }

    @Override
    public void onRawJson(String json) throws Exception {
        // The demand travels with the JSON so the result can be matched to the show that was
        // booked.
        layout.handleBookResult(json, demand);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showResShort(layout.context, R.string.connect_error_tip);
    }
}
