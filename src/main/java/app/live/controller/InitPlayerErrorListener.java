/*
 * Volley error callback for the player's init request: any network failure shows the short
 * connect-service toast, using the owning PlayerLayoutManager's context.
 */
package app.live.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

class InitPlayerErrorListener implements Response.ErrorListener {
    final PlayerLayoutManager owner;

    InitPlayerErrorListener(PlayerLayoutManager manager) {
        owner = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showResShort(owner.context, R.string.error_connect_service);
    }
}
