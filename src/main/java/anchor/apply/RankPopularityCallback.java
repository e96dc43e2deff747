/*
 * Handles the popularity-ranking reply for RankListFragment. On success the list is cached under
 * the stored key, which the fragment passes as its timeType, and is then shown through the
 * adapter. A server or network error switches the fragment to its error view.
 */
package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RankRankPopularityMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class RankPopularityCallback extends ApiRequest.ResultCallback<RankRankPopularityMessageBean> {

    final RankListFragment owner;
    final int position;

    RankPopularityCallback(RankListFragment owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onSuccess(RankRankPopularityMessageBean result) {
        owner.rankCache.put(position, result.getList());
        owner.adapter.setAnchors(owner.rankCache.get(position));
        owner.adapter.notifyDataSetChanged();
        owner.showList();
    }

    @Override
    public void onServerError(int errorCode, String msg) {
        owner.showError();
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        owner.showError();
    }
}
