/*
 * Logs the app-side activity-info response and stores the raw string in default preferences.
 */
package com.sohu.qianfan.service;

import android.util.Log;

import app.prefs.PreferenceBridge;

import com.sohu.qianfan.net.ApiRequest;

class SaveActInfoAppCallback extends ApiRequest.ResultCallback<String> {
    final CheckStoreService service;

    SaveActInfoAppCallback(CheckStoreService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String result) throws Exception {
        Log.i("net168", "app = " + result);
        // The key qf_act_info_app pairs with qf_act_info_pc, which holds the PC-side string.
        PreferenceBridge.putDefault("qf_act_info_app", (Object) result);
    }
}
