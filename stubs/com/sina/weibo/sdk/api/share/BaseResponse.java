// Stand-in for the Weibo SDK 3 share API, which no registry serves: a share's result (errCode 0 done, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    /** The transaction tag the share was sent with. */
    public String transaction;
    int type;

    /** The kind of request answered (1 for a share). */
    public int getType() {
        return type;
    }
}
