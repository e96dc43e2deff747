package com.sohu.uploadsdk.netlib;

/**
 * Why a request failed.
 */
public enum ErrorType {
    /** The request can't be sent: its URL is blank or not http(s). */
    ERROR_CLIENT_PARAM_INVALID,
    /** Only the cache was to be read, and it held nothing. */
    ERROR_CACHE_ONLY_NO_DATA,
    /** The network failed, the server answered with an error, or the answer couldn't be parsed. */
    ERROR_DEFAULT_NET_FAILED
}
