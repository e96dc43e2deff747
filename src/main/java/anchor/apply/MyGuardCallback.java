/*
 * Applies the result of loading the user's guard entries to MyGuardFragment, toggling its loading,
 * error, empty and content views through the fragment's package-private fields. Each non-empty
 * result creates and sets a new GuardBagAdapter. A null list keeps the earlier guards, and server
 * or network failures both show the error view.
 */
package anchor.apply;

import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyGuardMessageBean;
import com.sohu.qianfan.net.ApiRequest;

import app.adapter.GuardBagAdapter;

class MyGuardCallback extends ApiRequest.ResultCallback<MyGuardMessageBean> {
    final MyGuardFragment owner;

    MyGuardCallback(MyGuardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MyGuardMessageBean results) {

        if (results.list != null) {
            owner.guards = results.list;
        }
        // An empty list, including the fragment's initial empty one, shows the empty view with the
        // no-guard image.
        if (owner.guards.size() <= 0) {
            owner.loadingView.setVisibility(View.GONE);
            owner.errorView.setVisibility(View.GONE);
            owner.contentView.setVisibility(View.GONE);
            owner.emptyView.setVisibility(View.VISIBLE);
            owner.emptyImage.setImageResource(R.drawable.ic_no_guard);
        } else {
            owner.adapter = new GuardBagAdapter(owner.context, owner.guards, owner);
            owner.guardList.setAdapter(owner.adapter);
            owner.loadingView.setVisibility(View.GONE);
            owner.errorView.setVisibility(View.GONE);
            owner.contentView.setVisibility(View.VISIBLE);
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
