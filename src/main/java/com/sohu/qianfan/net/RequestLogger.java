/*
 * Sends each line from OkHttp's HttpLoggingInterceptor to AppLogger at error level under the
 * QFRequest tag.
 */
package com.sohu.qianfan.net;

import com.sohu.qianfan.utils.AppLogger;

import okhttp3.logging.HttpLoggingInterceptor;

class RequestLogger implements HttpLoggingInterceptor.Logger {
    final SessionManager manager;

    RequestLogger(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void log(String message) {
        AppLogger.e("QFRequest", message);
    }
}
