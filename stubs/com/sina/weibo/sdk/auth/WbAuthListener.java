// Stand-in for the Weibo SDK 4 sign-in, which no registry serves: hears how a Weibo sign-in ended.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
