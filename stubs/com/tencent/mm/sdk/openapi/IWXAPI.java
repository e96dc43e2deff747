// Stand-in for the old package of the WeChat SDK, which no registry serves under this name: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();
}
