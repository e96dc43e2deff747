/*
 * Applies one fetched good's details: it queues a GoodFlashRunnable on the service handler to
 * download the flash animation, then stores the good in GiftDao under the good's own type.
 */
package com.sohu.qianfan.service;

import app.gift.db.GiftDao;

import com.sohu.qianfan.bean.GoodBean;
import com.sohu.qianfan.net.ApiRequest;

class GoodDetailCallback extends ApiRequest.ResultCallback<GoodBean> {
    final CheckStoreService service;
    final int type;

    GoodDetailCallback(CheckStoreService service, int type) {
        this.service = service;
        this.type = type;
    }

    @Override
    public void onSuccess(GoodBean result) {
        // The runnable takes its file key from this callback's type, not from result.getType().
        service.handler.post(new GoodFlashRunnable(this, result));
        GiftDao.insertGood(result, result.getType());
    }
}
