/*
 * Volley error listener that ignores failures, so no callback follows a failed stream request.
 */
package com.sohu.qianfan.utils;

import com.android.volley.VolleyError;

final class PreLoadErrorListener2
        implements com.android.volley.Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
