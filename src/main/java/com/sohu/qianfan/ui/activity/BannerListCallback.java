/*
 * Loads banners for OrderActivity. On success it parses the "banners" array with Gson into a list,
 * stores it on the activity and shows it. Server and network errors are only logged, so no banners
 * appear.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import org.json.JSONObject;

import java.util.List;

class BannerListCallback extends ApiRequest.ResultCallback<String> {

    final OrderActivity activity;

    BannerListCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) throws Exception {
        Gson gson = new Gson();
        JSONObject codeObject = new JSONObject(json);
        // BannerListTypeToken supplies the full generic type List<BannerBean>; a raw List would
        // give Gson no element type.
        activity.banners = (List) gson.fromJson(codeObject.optString("banners"),
                new BannerListTypeToken(this).getType());
        activity.showBanners(activity.banners);
    }

    @Override
    public void onServerError(int key, String message) throws Exception {
        // 请求异常，banner不展示
        AppLogger.v("TAG", "net data is error");
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        AppLogger.v("TAG", "banner json is error");
    }
}
