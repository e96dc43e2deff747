/*
 * After a successful delete request, removes the listener's cover from the activity list chosen by
 * whether its type is 9, then refreshes the adapter. Error callbacks are not overridden here.
 */
package com.sohu.qianfan.uploadcover;

import com.sohu.qianfan.net.ApiRequest;

class DeleteCoverResponseCallback extends ApiRequest.StringCallback {

    final DeleteCoverCallback callback;

    DeleteCoverResponseCallback(DeleteCoverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        callback.listener.activity.getCoversFor(callback.listener.bean.type == 9).remove(callback.listener.bean);
        callback.listener.activity.getCoverAdapter().notifyDataSetChanged();
    }
}
