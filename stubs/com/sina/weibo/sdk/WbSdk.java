// Stand-in for the Weibo SDK 4 sign-in, which no registry serves: takes the app's Weibo settings; no Weibo service is registered with, and sign-in (SsoHandler) never succeeds.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
    }
}
