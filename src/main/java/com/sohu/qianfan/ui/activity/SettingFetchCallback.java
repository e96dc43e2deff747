/*
 * Loads the wx privacy flag from the server into SettingActivity. On success both the switch and
 * UserInfoStore's cached value take the server value. On any error the switch falls back to the
 * cached value, which stays unchanged.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.UserInfoStore;

class SettingFetchCallback extends ApiRequest.ResultCallback<Boolean> {

    SettingFetchCallback(final SettingActivity activity) {
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onSuccess(Boolean isSecrecy) throws Exception {
        activity.setWxPrivacyChecked(isSecrecy);
        // Caching here gives later failed fetches a recent value to show.
        UserInfoStore.setAnchorSecret(isSecrecy);
    }

    @Override
    public void onServerError(int code, String msg) throws Exception {
        activity.setWxPrivacyChecked(UserInfoStore.isAnchorSecret());
    }

    @Override
    public void onVolleyError(VolleyError e) {
        activity.setWxPrivacyChecked(UserInfoStore.isAnchorSecret());
    }
}
