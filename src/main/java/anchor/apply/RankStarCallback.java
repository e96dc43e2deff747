/*
 * Handles the star-ranking reply for RankListFragment. On success the list is cached under the key
 * passed in, which is the fragment's timeType, and is shown through the adapter. A server or
 * network error shows the fragment's error view.
 */
package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RankStarMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class RankStarCallback extends ApiRequest.ResultCallback<RankStarMessageBean> {

    final RankListFragment owner;
    final int position;

    RankStarCallback(RankListFragment owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onSuccess(RankStarMessageBean result) {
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
