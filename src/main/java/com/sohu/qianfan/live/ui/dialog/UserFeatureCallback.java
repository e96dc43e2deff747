/*
 * Receives the user's menu data, copies its avatar onto the guard bean, attaches that bean to the
 * data and binds the result into the dialog.
 */
package com.sohu.qianfan.live.ui.dialog;

import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.bean.UserFeatureBean;
import com.sohu.qianfan.net.ApiRequest;

class UserFeatureCallback extends ApiRequest.ResultCallback<UserFeatureBean> {

    final OperateUserDialog dialog;
    final RoomGuardsBean guardBean;

    UserFeatureCallback(OperateUserDialog dialog, RoomGuardsBean guardBean) {
        this.dialog = dialog;
        this.guardBean = guardBean;
    }

    @Override
    public void onSuccess(UserFeatureBean data) {
        guardBean.setAvatar(data.getAvatar());
        data.setExtraDatas(guardBean);
        dialog.bindUserFeature(data);
    }
}
