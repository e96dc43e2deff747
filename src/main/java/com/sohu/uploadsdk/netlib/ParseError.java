package com.sohu.uploadsdk.netlib;

/**
 * An answer that couldn't be made into the data the caller wants.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }
}
