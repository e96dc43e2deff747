package com.sohu.passport.sdk;

import android.content.Context;

/**
 * Picks the one-tap login of the SIM's operator. Each operator's login runs on that operator's own
 * SDK, and the app ships none of them, so no operator is supported: callers answer
 * NOT_SUPPORT_OP.
 */
public class QuickLoginFactory {

    public static QuickLoginActivity create(Context context) {
        return null;
    }
}
