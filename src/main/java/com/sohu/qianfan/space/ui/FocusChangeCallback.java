/*
 * After the server accepts a focus change made from SpaceBarFragment, broadcasts a focus_change
 * intent with the new state under the focus key, which is the extra SpaceFocusReceiver checks for.
 */
package com.sohu.qianfan.space.ui;

import android.content.Intent;

import com.sohu.qianfan.net.ApiRequest;

class FocusChangeCallback extends ApiRequest.ResultCallback<String> {
    final SpaceBarFragment fragment;
    final boolean focused;

    FocusChangeCallback(SpaceBarFragment fragment, boolean focused) {
        this.fragment = fragment;
        this.focused = focused;
    }

    @Override
    public void onSuccess(String response) throws Exception {
        Intent intent = new Intent("focus_change");
        intent.putExtra("focus", focused);
        fragment.activity.sendBroadcast(intent);
    }
}
