/*
 * TypeToken subclass that captures List<BannerBean> so Gson can rebuild banner lists; the stored
 * callback plays no part in the type.
 */
package com.sohu.qianfan.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.BannerBean;

import java.util.List;

class BannerListTypeToken extends TypeToken<List<BannerBean>> {

    final BannerListCallback callback;

    BannerListTypeToken(BannerListCallback callback) {
        this.callback = callback;
    }
}
