/*
 * Applies the VIP list loaded for MyVipFragment. A non-empty list gets a new VipAdapter on each
 * success and shows the content view. An empty result shows the empty view with the no-VIP image,
 * and server or network errors show the error view. All state is read and written through the
 * fragment's package-private fields.
 */
package anchor.apply;

import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyVipMessageBean;
import com.sohu.qianfan.net.ApiRequest;

import app.adapter.VipAdapter;

class MyVipCallback extends ApiRequest.ResultCallback<MyVipMessageBean> {
    final MyVipFragment owner;

    MyVipCallback(MyVipFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MyVipMessageBean results) {
        // A null list leaves the previous VIPs in place, initially the empty list, which then
        // leads to the empty view.
        if (results.getList() != null) {
            owner.vips = results.getList();
        }
        if (owner.vips.size() <= 0) {
            owner.loadingView.setVisibility(View.GONE);
            owner.errorView.setVisibility(View.GONE);
            owner.contentView.setVisibility(View.GONE);
            owner.emptyView.setVisibility(View.VISIBLE);
            owner.emptyImage.setImageResource(R.drawable.ic_no_vip);
        } else {
            owner.adapter = new VipAdapter(owner.context, owner.vips, owner);
            owner.vipList.setAdapter(owner.adapter);
            owner.loadingView.setVisibility(View.GONE);
            owner.contentView.setVisibility(View.VISIBLE);
            owner.errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onServerError(int httpCode, String errorMessage) {
        owner.loadingView.setVisibility(View.GONE);
        owner.contentView.setVisibility(View.GONE);
        owner.errorView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        owner.loadingView.setVisibility(View.GONE);
        owner.contentView.setVisibility(View.GONE);
        owner.errorView.setVisibility(View.VISIBLE);
    }
}
