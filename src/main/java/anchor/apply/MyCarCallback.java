/*
 * Handles the result of loading the user's cars for MyCarFragment by switching among its loading,
 * error, empty and content views, which it reads and writes directly through package-private
 * fields. A non-empty list is shown through a single CarBagAdapter that is created on the first
 * load and refreshed on later ones. Server and network errors both show the error view.
 */
package anchor.apply;

import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyCarMessageBean;
import com.sohu.qianfan.net.ApiRequest;

import app.adapter.CarBagAdapter;

class MyCarCallback extends ApiRequest.ResultCallback<MyCarMessageBean> {
    final MyCarFragment owner;

    MyCarCallback(MyCarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(MyCarMessageBean results) {
        // A null list keeps the previous cars; on a first load that is the empty list the fragment
        // starts with, which leads to the empty view.
        if (results.getList() != null) {
            owner.cars = results.getList();
        }
        // Zero cars swaps in the no-car image and shows only the empty view.
        if (owner.cars.size() <= 0) {
            owner.emptyImage.setImageResource(R.drawable.ic_no_car);
            owner.loadingView.setVisibility(View.GONE);
            owner.errorView.setVisibility(View.GONE);
            owner.contentView.setVisibility(View.GONE);
            owner.emptyView.setVisibility(View.VISIBLE);
        } else {
            if (owner.adapter == null) {
                owner.adapter = new CarBagAdapter(owner.context, owner.cars, owner);
                owner.carList.setAdapter(owner.adapter);
            } else {
                owner.adapter.setCars(owner.cars);
            }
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
