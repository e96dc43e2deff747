/*
 * Handles a paged gift response split into six typed lists: it stores the next page to request,
 * then merges each list into the gift cache through the service under types 1 to 6.
 */
package com.sohu.qianfan.service;

import android.util.SparseArray;

import app.gift.db.GiftDao;

import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.net.ApiRequest;

class GiftTypeCallback extends ApiRequest.ResultCallback<GiftTypeBean> {

    final CheckStoreService service;
    final int page;

    GiftTypeCallback(CheckStoreService service, int page) {
        this.service = service;
        this.page = page;
    }

    @Override
    public void onSuccess(GiftTypeBean result) {

        // Takes the largest totalPage of the six lists, so paging goes on while any type has more
        // pages; totals 2, 5, 1, 1, 3, 1 give 5.
        int maxPage = Math.max(Math.max(
                Math.max(result.getType1().getTotalPage(), result.getType2().getTotalPage()),
                Math.max(result.getType3().getTotalPage(), result.getType4().getTotalPage())),
                Math.max(result.getType5().getTotalPage(), result.getType6().getTotalPage()));
        // With maxPage 5, a response for page 4 stores 5, and page 5 wraps KEY_GIFT_TARGET_PAGE
        // back to 1.
        if (maxPage > page) {
            service.preferences.edit().putInt("KEY_GIFT_TARGET_PAGE", page + 1).apply();
        } else {
            service.preferences.edit().putInt("KEY_GIFT_TARGET_PAGE", 1).apply();
        }
        // One database snapshot is shared by all six updateGifts calls, and each call gets its own
        // type number.
        SparseArray<GiftBean> giftCache = GiftDao.queryGifts();
        service.updateGifts(giftCache, result.getType1().getList(), 1);
        service.updateGifts(giftCache, result.getType2().getList(), 2);
        service.updateGifts(giftCache, result.getType3().getList(), 3);
        service.updateGifts(giftCache, result.getType4().getList(), 4);
        service.updateGifts(giftCache, result.getType5().getList(), 5);
        service.updateGifts(giftCache, result.getType6().getList(), 6);

    }
}
