package com.sohu.passport.network;

import java.util.Map;

/**
 * Sends one passport request; an app may hand in its own client through setHttpClient.
 */
public interface HttpClientApi {
    /** POSTs params form-encoded to url with headers and returns the answer's body. */
    String sendPostRequestSync(String url, Map<String, String> headers, Map<String, String> params) throws Exception;
}
