// Stand-in for the HTTP request SDK's error kinds (no registry serves the SDK).
package com.sohu.http.center;

public enum ErrorType {
    /** The request didn't reach the server or its answer didn't arrive. */
    NETWORK_ERROR,
    /** The server answered with a status other than 2xx. */
    HTTP_ERROR,
    /** The answer couldn't be parsed. */
    PARSE_ERROR
}
