package com.sohu.qianfan.live.ui.views;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.BannerBean;

import java.util.List;

/**
 * Subclassed so Gson can read the List<BannerBean> element type at runtime.
 */
class BannerListTypeToken extends TypeToken<List<BannerBean>> {
    final LiveActInfoImageView view;
    BannerListTypeToken(LiveActInfoImageView view){this.view = view;}
}
