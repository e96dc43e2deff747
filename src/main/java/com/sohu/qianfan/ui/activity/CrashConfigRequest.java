/*
 * Volley StringRequest that CrashStatusCheckRunnable uses to upload crash data. Its form
 * parameters come from CrashHandler.getCrashInfo with the application context, so the body is
 * built when Volley asks for params, not when the request is created.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.CrashHandler;

import java.util.Map;

/**
 * A POST string request that overrides getParams() to return the crash parameter map.
 */
class CrashConfigRequest extends StringRequest {

    /**
     * POST is an int method code such as Request.Method.POST, passed with CRASH_URL straight to
     * StringRequest; the listener receives the response string and the error listener the
     * VolleyError.
     */
    CrashConfigRequest(final CrashStatusCheckRunnable owner,
                       final int POST,
                       final String CRASH_URL,
                       final Response.Listener<String> listener,
                       final Response.ErrorListener errorListener) {
        super(POST, CRASH_URL, listener, errorListener);
        this.owner = owner;
    }

    final CrashStatusCheckRunnable owner;

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return CrashHandler.getCrashInfo(QianFanContext.getContext());
    }
}
