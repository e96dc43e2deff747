// Stand-in for the HTTP request SDK's answer as a ResultParser sees it beside the body (no registry serves the SDK).
package com.sohu.daylily.http;

public class NetworkResponseEx {
    /** The HTTP status of the answer. */
    public final int statusCode;

    NetworkResponseEx(int statusCode) {
        this.statusCode = statusCode;
    }
}
