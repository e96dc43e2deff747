/*
 * Handles the reply to setting or cancelling the default car. Success asks the owning fragment to
 * reload the car list, and both a server error and a network failure show the same 设置失败 toast.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class CarUseCallback extends ApiRequest.ResultCallback<String> {
    final CarBagAdapter adapter;

    CarUseCallback(CarBagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String s) {
        adapter.callback.loadCars();
    }

    @Override
    public void onServerError(int code, String msg) {
        ToastUtils.showShort(adapter.context, "设置失败");
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(adapter.context, "设置失败");
    }
}
