/*
 * Logs the activity-info response and hands the raw string to a new GetActInfoTask for processing.
 */
package com.sohu.qianfan.service;

import android.util.Log;

import com.sohu.qianfan.net.ApiRequest;

class GetActInfoCallback extends ApiRequest.ResultCallback<String> {

    final CheckStoreService service;

    GetActInfoCallback(CheckStoreService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String result) throws Exception {
        Log.i("getActInfo", "app = " + result);
        // GetActInfoTask is an inner class bound to this service instance, so it is created
        // through it.
        service.new GetActInfoTask().execute(result);
    }
}
