package com.sohu.qianfan.live.ui.views;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RoomAudiencesMessageBean;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import java.util.List;

class AudienceInfoCallback extends ApiRequest.ResultCallback<RoomAudiencesMessageBean> {

    final LiveShowAudienceInfoLayout layout;
    final boolean showLoading;
    final boolean pullRefresh;
    AudienceInfoCallback(LiveShowAudienceInfoLayout layout, boolean showLoading, boolean pullRefresh){
        this.layout = layout;
        this.showLoading = showLoading;
        this.pullRefresh = pullRefresh;
    }

    @Override
    public void onSuccess(RoomAudiencesMessageBean response) throws Exception {
        // The count goes to setAudienceNum and audienceNum before the list check, so both update
        // even for an empty page.
        layout.setAudienceNum(response.getAuCount());
        List<RoomGuardsBean> audience = response.getAudiences();
        layout.audienceNum = response.getAuCount();
        if (audience != null
                && audience.size() > 0)
            layout.updateList(audience, showLoading, pullRefresh);
        else {
            // A null or empty audience list shows the empty state with the same flags.
            layout.showEmpty(showLoading, pullRefresh);
            AppLogger.v("TAG", "data is empty!!");
        }

    }

    @Override
    public void onServerError(int status, String errorMsg) throws Exception {
        AppLogger.v("TAG", "response is error!!");
        layout.showError(showLoading, pullRefresh);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        AppLogger.v("TAG", "response is error!!");
        layout.showError(showLoading, pullRefresh);
    }


}
