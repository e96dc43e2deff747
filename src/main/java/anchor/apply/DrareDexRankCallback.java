package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RankDrareDexMessageBean;
import com.sohu.qianfan.net.ApiRequest;

/**
 * Caches the whole response under its time type before showing it, so onItemClick can later read
 * the anchor list back from the cache. Errors cache nothing.
 */
class DrareDexRankCallback extends ApiRequest.ResultCallback<RankDrareDexMessageBean> {
    final DrareDexRankFragment owner;
    final int timeType;

    DrareDexRankCallback(DrareDexRankFragment owner, int timeType) {
        this.owner = owner;
        this.timeType = timeType;
    }

    @Override
    public void onSuccess(RankDrareDexMessageBean result) {
        owner.cache.put(timeType, result);
        owner.showData(owner.cache.get(timeType));
    }

    @Override
    public void onServerError(int code, String msg) {
        owner.showError();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        owner.showError();
    }
}
