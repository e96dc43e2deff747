package com.sohu.qianfan.live.ui.views;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RoomAdminMessage;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import java.util.List;

class AdminInfoCallback extends ApiRequest.ResultCallback<RoomAdminMessage> {

    final LiveShowAdminInfoLayout layout;
    final boolean showLoading;
    final boolean pullRefresh;
    AdminInfoCallback(LiveShowAdminInfoLayout layout, boolean showLoading, boolean pullRefresh){
        this.layout = layout;
        this.showLoading = showLoading;
        this.pullRefresh = pullRefresh;
    }

    @Override
    public void onSuccess(RoomAdminMessage response) throws Exception {
        // The count is set before the list check, so it updates even when the list is empty.
        layout.setAdminNum(response.getAdCount());
        List<RoomGuardsBean> admins = response.getAdmins();
        if (admins != null
                && admins.size() > 0)
            layout.updateList(admins, showLoading, pullRefresh);
        else {
            // A null or empty admin list shows the empty state with the same flags.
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
