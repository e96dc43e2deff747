package com.sohu.uploadsdk.netlib;

/**
 * Hands on the body text itself.
 */
public class DoNothingParser implements ResultParser {
    @Override
    public Object parse(NetworkResponse response, String body) {
        return body;
    }
}
