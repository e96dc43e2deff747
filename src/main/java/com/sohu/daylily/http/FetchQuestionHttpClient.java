package com.sohu.daylily.http;

import com.valsaro.qfsdkbase.net.QfDefaultResultParser;

/**
 * The quiz's request client: each answer is read as a QfBaseModel.
 */
public class FetchQuestionHttpClient extends RequestManager {

    public void sendRequest(HttpRequest request, ResultCallback callback) {
        startRequest(request, callback, new QfDefaultResultParser());
    }
}
