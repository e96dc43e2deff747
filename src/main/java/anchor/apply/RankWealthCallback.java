/*
 * Finishes a wealth-ranking request for RankWealthFragment. On success it caches the list under
 * its time type, binds the list to the adapter and shows it. A server error or a network error
 * switches the fragment to its error view.
 */
package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RankWealthMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class RankWealthCallback extends ApiRequest.ResultCallback<RankWealthMessageBean> {
    final RankWealthFragment owner;
    final int timeType;

    RankWealthCallback(RankWealthFragment owner, int timeType) {
        this.owner = owner;
        this.timeType = timeType;
    }

    @Override
    public void onSuccess(RankWealthMessageBean result) {
        // Caching by timeType lets later loadData calls for the same period show the list without
        // a request.
        owner.cache.put(timeType, result.getRankWealth());
        owner.adapter.setBeans(owner.cache.get(timeType));
        owner.adapter.notifyDataSetChanged();
        owner.showContent();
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
