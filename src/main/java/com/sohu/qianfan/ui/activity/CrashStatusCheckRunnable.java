/*
 * Uploads stored crash information when a crash flag is set. The app signature must be null or
 * equal one fixed value, and the "crash" preference file must hold status true. It then posts a
 * CrashConfigRequest through SessionManager and waits for the reply; a JSON reply with status 200
 * clears the crash file, and anything else leaves it for a later run.
 */
package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.sohu.qianfan.net.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.PreferenceBridge;

class CrashStatusCheckRunnable implements Runnable {

    CrashStatusCheckRunnable(final StartActivity activity) {
        this.activity = activity;
    }

    final StartActivity activity;

    @Override
    public void run() {
        String sign = activity.getAppSignature();
        // A null signature passes this check too, so an unreadable signature is treated like the
        // matching one.
        if (sign == null || sign.equals("82db1162b3ec28ab2f3c17c3ea56d061")) {
            Boolean status = PreferenceBridge.getFromFile("crash", "status", false);
            if (status) {
                String CRASH_URL = "http://api.example/config/errorInfo.do";
                // The future is both success and error listener, so future.get() below either
                // returns the body or throws with the Volley error wrapped.
                RequestFuture<String> future = RequestFuture.newFuture();
                StringRequest request = new CrashConfigRequest(this, Request.Method.POST,
                        CRASH_URL, future, future);
                SessionManager.getInstance().add(request);

                try {
                    // get() blocks the calling thread with no timeout until Volley delivers, so
                    // this runnable must not run on the main thread, where Volley delivers
                    // responses by default.
                    String response = future.get();
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            // optInt returns 0 for a missing or non-numeric status, so such
                            // replies keep the file.
                            if (200 == new JSONObject(response).optInt("status")) {
                                PreferenceBridge.clearFile("crash");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
