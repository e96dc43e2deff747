/*
 * ApiRequest for a PreLoadInfo result that overrides only its Volley priority.
 */
package com.sohu.qianfan.utils;

import com.android.volley.Request;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.net.ApiRequest;

import java.util.TreeMap;

final class PreLoadInfoRequest extends ApiRequest<PreLoadInfo> {

    PreLoadInfoRequest(int method, Class clazz, String url, TreeMap<String,String> params, ApiRequest.ResultCallback listener) {
        super(method, clazz, url, params, listener);
    }

    /**
     * IMMEDIATE is Volley's highest priority, so the request queue dispatches this ahead of
     * pending lower-priority requests.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }
}
