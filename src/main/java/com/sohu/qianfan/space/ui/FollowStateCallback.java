/*
 * Sends the same broadcast as FocusChangeCallback, but for changes made from SpaceHeadFragment:
 * once the server succeeds, a focus_change intent is sent with the follow flag under the focus
 * key.
 */
package com.sohu.qianfan.space.ui;

import android.content.Intent;

import com.sohu.qianfan.net.ApiRequest;

class FollowStateCallback extends ApiRequest.ResultCallback<String> {

    final SpaceHeadFragment fragment;
    final boolean follow;

    FollowStateCallback(SpaceHeadFragment fragment, boolean follow) {
        this.fragment = fragment;
        this.follow = follow;
    }

    @Override
    public void onSuccess(String response) throws Exception {
        Intent intent = new Intent("focus_change");
        intent.putExtra("focus", follow);
        fragment.activity.sendBroadcast(intent);
    }
}
