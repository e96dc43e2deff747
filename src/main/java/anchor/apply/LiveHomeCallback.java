/*
 * Handles the home data request for LiveHomeFragment. On success it stores the categories and news
 * on the fragment and calls bindTypeViews to show them and load anchors. On a server or Volley
 * error it calls finishRefresh(false, false), which shows the error view whose click retries.
 */
package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.HomeMessageBean;
import com.sohu.qianfan.net.ApiRequest;

/**
 * 首页请求网络回调
 */
 class LiveHomeCallback extends ApiRequest.ResultCallback<HomeMessageBean>{

    final LiveHomeFragment owner;

    LiveHomeCallback(LiveHomeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSuccess(HomeMessageBean result) {
        owner.hostTypes = result.getTypes();
        owner.news = result.getNews();
        owner.bindTypeViews();
    }

    @Override
    public void onServerError(int errorCode, String message) {
        owner.finishRefresh(false, false);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        owner.finishRefresh(false, false);
    }
}
