/*
 * Merges the five typed good lists of a response into the goods cache through the service.
 */
package com.sohu.qianfan.service;

import android.util.SparseArray;

import app.gift.db.GiftDao;

import com.sohu.qianfan.bean.GoodBean;
import com.sohu.qianfan.bean.GoodMsgBean;
import com.sohu.qianfan.net.ApiRequest;

class GoodMsgCallback extends ApiRequest.ResultCallback<GoodMsgBean> {

    final CheckStoreService service;

    GoodMsgCallback(CheckStoreService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(GoodMsgBean result) {
        // One database snapshot is shared by all five updateGoods calls, and lists T1 to T5 get
        // the type numbers 1 to 5.
        SparseArray<GoodBean> goodCache = GiftDao.queryGoods();
        service.updateGoods(goodCache, result.getT1().getList(), 1);
        service.updateGoods(goodCache, result.getT2().getList(), 2);
        service.updateGoods(goodCache, result.getT3().getList(), 3);
        service.updateGoods(goodCache, result.getT4().getList(), 4);
        service.updateGoods(goodCache, result.getT5().getList(), 5);
    }
}
