/*
 * A request that only carries an AuthInfo and ids up to the WeiboRequest base. It ignores
 * responses and errors and takes its URL from the inherited endpoint.
 */
package app.weibo;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * 携带AuthInfo的空请求
 */
public final class AuthRequest extends WeiboRequest {

    public AuthRequest() {
    }

    public AuthRequest(AuthInfo authInfo, String instanceId, String accId) {
        super(authInfo, 2, instanceId, accId);
    }

    @Override
    public final void onResponse(Bundle response) {

    }

    @Override
    public final void onError(Bundle response) {

    }

    @Override
    public final String getUrl() {
        return endpoint.getUrl();
    }
}
