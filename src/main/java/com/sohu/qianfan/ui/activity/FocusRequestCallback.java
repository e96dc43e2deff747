/*
 * After a successful request, tells MyFoucsActivity to remove its currently selected entry; error
 * callbacks keep the ResultCallback behaviour.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.net.ApiRequest;

class FocusRequestCallback extends ApiRequest.ResultCallback<String> {

    final MyFoucsActivity activity;

    FocusRequestCallback(MyFoucsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        activity.removeSelected();
    }
}
