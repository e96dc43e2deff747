package com.sohu.uploadsdk.netlib;

/**
 * Sends a request and returns the server's answer.
 */
public interface Network {
    NetworkResponse performRequest(DataRequest request) throws VolleyError;
}
