/*
 * On a successful update, returns the submitted name and the activity's position to the caller
 * with RESULT_OK, then closes the activity.
 */
package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.Intent;

import com.sohu.qianfan.net.ApiRequest;

class NameUpdateCallback extends ApiRequest.ResultCallback<String> {
    final NameSubmitClickListener clickListener;
    final String name;

    NameUpdateCallback(NameSubmitClickListener listener, String name) {
        clickListener = listener;
        this.name = name;
    }

    @Override
    public void onSuccess(String s) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("position", clickListener.activity.position);
        clickListener.activity.setResult(Activity.RESULT_OK, intent);
        clickListener.activity.finish();
    }
}
