/*
 * Handles one page of the store gift list: it advances the stored page cursor, then merges the
 * list into the gift cache as type 7 through the service.
 */
package com.sohu.qianfan.service;

import android.util.SparseArray;

import app.gift.db.GiftDao;

import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftListBean;
import com.sohu.qianfan.net.ApiRequest;

class GiftListCallback extends ApiRequest.ResultCallback<GiftListBean> {

    final CheckStoreService service;
    final int targetPage;

    GiftListCallback(CheckStoreService service, int page) {
        this.service = service;
        this.targetPage = page;
    }

    @Override
    public void onSuccess(GiftListBean result) throws Exception {
        // Pages wrap around: with 3 total pages, a response for page 2 stores 3, while page 3
        // resets KEY_STORE_GIFT_TARGET_PAGE to 1.
        if (result.getTotalPage() > targetPage) {
            service.preferences.edit().putInt("KEY_STORE_GIFT_TARGET_PAGE", targetPage + 1).apply();
        } else {
            service.preferences.edit().putInt("KEY_STORE_GIFT_TARGET_PAGE", 1).apply();
        }
        // The current database gifts are loaded and handed to updateGifts together with the new
        // list.
        SparseArray<GiftBean> giftCache = GiftDao.queryGifts();
        service.updateGifts(giftCache, result.getList(), 7);
    }
}
