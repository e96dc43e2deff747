// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): makes the link session; no link from another app arrives here, so there is no previous app.
package com.zxinsight;

import android.content.Context;

public class MLinkAPIFactory {
    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI() {
            @Override
            public String getPreAppName() {
                return null;
            }
        };
    }
}
