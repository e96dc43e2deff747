/*
 * Delivers the week-star request result to a WeekStarView and carries the refresh flag through, so
 * the view updates either the full-load views or only the pull-to-refresh state.
 */
package app.draredex;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.WeekStarEventBean;
import com.sohu.qianfan.net.ApiRequest;

class WeekStarCallback extends ApiRequest.ResultCallback<WeekStarEventBean> {
    final WeekStarView owner;
    final boolean refresh;

    WeekStarCallback(WeekStarView owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(WeekStarEventBean bean) {
        // A null bean, or a bean with no list, is treated as an error, the same as server and
        // network failures.
        if (bean != null && bean.getList() != null) {
            this.owner.showEvents(this.refresh, bean);
        } else {
            this.owner.showError(this.refresh);

        }
    }

    @Override
    public void onServerError(int code, String message) {
        this.owner.showError(this.refresh);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        this.owner.showError(this.refresh);
    }
}
