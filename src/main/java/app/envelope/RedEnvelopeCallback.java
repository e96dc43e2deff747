/*
 * Receives the result of the coupon-count request and writes it to the dialog's coupon line. A
 * server error or network error writes zero instead, so the line is filled on either outcome.
 */
package app.envelope;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

class RedEnvelopeCallback extends ApiRequest.ResultCallback<RedEnvelopeBean> {
    final SendEnvelopeDialog host;

    RedEnvelopeCallback(SendEnvelopeDialog host) {
        this.host = host;
    }

    @Override
    public void onSuccess(RedEnvelopeBean data) throws Exception {
        host.updateCouponText(data.coupon);
        AppLogger.d("ssd", "success MoneyLoaner : " + "200");
    }

    @Override
    public void onServerError(int statusCode, String message) {
        AppLogger.d("ssd", "fail MoneyLoaner : " + message);
        host.updateCouponText(0);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        host.updateCouponText(0);
    }
}
