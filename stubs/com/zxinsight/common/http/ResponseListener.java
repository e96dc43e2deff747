// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the end of a request to its server.
package com.zxinsight.common.http;

public interface ResponseListener {
    void onFailure(Exception e);
}
