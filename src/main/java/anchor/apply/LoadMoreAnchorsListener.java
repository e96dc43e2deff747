/*
 * Replaces the owner's anchors with those in the response and asks the owner to redraw; an empty
 * response keeps the current list.
 */
package anchor.apply;

import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

class LoadMoreAnchorsListener extends ApiRequest.ResultCallback<HomeMoreMessageBean> {
    final HomeAnchorFragment owner;

    LoadMoreAnchorsListener(HomeAnchorFragment owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(HomeMoreMessageBean result) {
        List<HomePageAnchorBean> bean = result.getAnchors();
        if (bean.size() > 0) {
            owner.anchors.clear();
            // The size is 0 after clear, so this inserts at the start.
            owner.anchors.addAll(owner.anchors.size(), bean);
            owner.notifyAnchorsChanged();
        }
    }
}
