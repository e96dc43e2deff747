/*
 * Finishes a week-star ranking request for WeekStarRankFragment. On success it caches the whole
 * response under its week code and shows it. A server error or a network error switches the
 * fragment to its error view.
 */
package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RankWeekStarMessageBean;
import com.sohu.qianfan.net.ApiRequest;

class WeekStarRankCallback extends ApiRequest.ResultCallback<RankWeekStarMessageBean> {
    final WeekStarRankFragment owner;
    final int timeType;

    WeekStarRankCallback(WeekStarRankFragment owner, int timeType) {
        this.owner = owner;
        this.timeType = timeType;
    }

    @Override
    public void onSuccess(RankWeekStarMessageBean result) {
        // The cached response is what loadData reuses and what onItemClick indexes into when a row
        // is tapped.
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
