/*
 * Replaces the owner's anchors with the ones returned by the request and asks the owner to redraw;
 * an empty result leaves the current list and view untouched.
 */
package anchor.apply;

import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

class LoadMoreAnchorsCallback extends ApiRequest.ResultCallback<HomeMoreMessageBean>{
    final HomeAnchorFragment owner;

    LoadMoreAnchorsCallback(HomeAnchorFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSuccess(HomeMoreMessageBean result) {
        List<HomePageAnchorBean> bean = result.getAnchors();
        if (bean.size() > 0) {
            owner.anchors.clear();
            // After clear the size is 0, so the results are inserted at the start.
            owner.anchors.addAll(owner.anchors.size(), bean);
            owner.notifyAnchorsChanged();
        }
    }
}
