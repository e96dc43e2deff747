/*
 * Sends a follow request for one forecast when that forecast's follow button is clicked.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.bean.ForecastBean;

class FocusClickListener implements View.OnClickListener {
    final ForecastAdapter adapter;
    final ForecastBean bean;
    final TextView statusText;

    FocusClickListener(ForecastAdapter adapter, ForecastBean bean, TextView statusText) {
        this.adapter = adapter;
        this.bean = bean;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View v) {
        // A selected layout means the forecast is already followed, set either at bind time or by
        // FocusCallback, so no second request is sent.
        if (!v.isSelected()) {
            // 未关注
            adapter.requestFocus(bean.id, statusText, v);
        }
    }
}
