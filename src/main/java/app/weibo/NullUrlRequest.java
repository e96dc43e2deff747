/*
 * A do-nothing request: getUrl returns null and both response callbacks ignore their bundle.
 */
package app.weibo;

import android.os.Bundle;

/**
 * 一个url=null的空request
 */
public final class NullUrlRequest extends WeiboRequest {
    @Override
    public final void onResponse(Bundle response) {

    }

    @Override
    public final void onError(Bundle response) {

    }

    @Override
    public final String getUrl() {
        return null;
    }
}
