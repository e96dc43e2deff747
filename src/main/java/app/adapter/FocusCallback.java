/*
 * Handles the reply to a follow request sent from ForecastAdapter.requestFocus. On success it
 * marks the row's button as followed; on a network error it shows a retry toast and logs the
 * error.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ToastUtils;

class FocusCallback extends ApiRequest.ResultCallback<String> {
    final ForecastAdapter adapter;
    final TextView statusText;
    final View layout;

    FocusCallback(ForecastAdapter adapter, TextView statusText, View layout) {
        this.adapter = adapter;
        this.statusText = statusText;
        this.layout = layout;
    }

    @Override
    public void onSuccess(String response) throws Exception {
        statusText.setText("已关注");
        layout.setSelected(true);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(adapter.activity, "关注状态出错, 请重试!");
        AppLogger.d("OpenRedEnvelope FocusForActive", "net status != 200 : " + error.toString());
    }
}
