/*
 * Passes a non-empty anchor page to LiveHomeFragment.onAnchorsLoaded and ends every other outcome
 * with finishRefresh, always handing on the loadMore and refresh flags it was built with.
 */
package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

/**
 * Anchors of the home tab's selected type; an empty result or a failure ends the request as
 * failed.
 */
class LiveAnchorsCallback extends ApiRequest.ResultCallback<HomeMoreMessageBean> {
    final LiveHomeFragment owner;
    final boolean loadMore;
    final boolean refresh;

    LiveAnchorsCallback(LiveHomeFragment owner, boolean loadMore, boolean refresh) {
        this.owner = owner;
        this.loadMore = loadMore;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(HomeMoreMessageBean result) {
        List<HomePageAnchorBean> newAnchors = result.getAnchors();
        // A null list and an empty one are treated alike, so onAnchorsLoaded only ever receives at
        // least one anchor.
        if (newAnchors != null && newAnchors.size() > 0) {
            owner.onAnchorsLoaded(newAnchors, loadMore, refresh);
        } else {
            owner.finishRefresh(loadMore, refresh);
        }
    }

    @Override
    public void onServerError(int code, String msg) throws Exception {
        // Server errors and network errors end the request the same way an empty page does.
        owner.finishRefresh(loadMore, refresh);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        owner.finishRefresh(loadMore, refresh);
    }
}
