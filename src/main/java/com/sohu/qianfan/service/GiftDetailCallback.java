/*
 * Applies one fetched gift's details: it posts the update through the service first, then stores
 * the gift in GiftDao under the gift's own type.
 */
package com.sohu.qianfan.service;

import app.gift.db.GiftDao;

import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.net.ApiRequest;

class GiftDetailCallback extends ApiRequest.ResultCallback<GiftBean> {

    final CheckStoreService service;

    GiftDetailCallback(CheckStoreService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(GiftBean result) {
        service.postGiftUpdate(result, true, true);
        GiftDao.insertGift(result, result.getType());
    }
}
