package com.sohu.uploadsdk.netlib;

/**
 * Makes an answer's body into the data the caller wants; null or a thrown exception count as a
 * failed request.
 */
public interface ResultParser {
    Object parse(NetworkResponse response, String body) throws Exception;
}
