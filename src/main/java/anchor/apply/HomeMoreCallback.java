/*
 * Receives the result of an anchor-list request for AnchorListFragment and remembers the refresh
 * and load-more flags the request was made with. A non-empty anchor list goes to onAnchorsLoaded
 * with those flags. An empty list, a null list, a server error or a network error each end the
 * request through finishRefresh with the same flags.
 */
package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

/**
 * dealing with additional anchors
 */
class HomeMoreCallback extends ApiRequest.ResultCallback<HomeMoreMessageBean> {
    final AnchorListFragment owner;
    final boolean refresh;
    final boolean loadMore;

    HomeMoreCallback(AnchorListFragment owner, boolean refresh, boolean loadMore) {
        this.owner = owner;
        this.refresh = refresh;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(HomeMoreMessageBean result) {
        List<HomePageAnchorBean> newAnchors = result.getAnchors();
        // A null list is handled like an empty one, so the fragment still leaves its refreshing or
        // loading state.
        if (newAnchors != null && newAnchors.size() > 0) {
            owner.onAnchorsLoaded(newAnchors, refresh, loadMore);
        } else {
            owner.finishRefresh(refresh, loadMore);
        }
    }

    @Override
    public void onServerError(int code, String msg) throws Exception {
        owner.finishRefresh(refresh, loadMore);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        owner.finishRefresh(refresh, loadMore);
    }
}
