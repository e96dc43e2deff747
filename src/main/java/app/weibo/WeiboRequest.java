package app.weibo;

import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * A request the app hands to Weibo: the sign-in it carries (AuthInfo), its type (2 is a sign-in),
 * the caller's instance id and account id. The endpoint gives its address; subclasses take the
 * reply and the error, each as a Bundle.
 */
public abstract class WeiboRequest {

    /**
     * Weibo's OAuth2 authorize page.
     */
    public static final String AUTHORIZE_URL = "https://open.weibo.cn/oauth2/authorize";

    protected final AuthInfo authInfo;
    protected final int type;
    protected final String instanceId;
    protected final String accId;
    protected final Endpoint endpoint;

    public WeiboRequest() {
        this(null, 0, null, null);
    }

    public WeiboRequest(AuthInfo authInfo, int type, String instanceId, String accId) {
        this.authInfo = authInfo;
        this.type = type;
        this.instanceId = instanceId;
        this.accId = accId;
        this.endpoint = new Endpoint(authInfo);
    }

    public abstract void onResponse(Bundle response);

    public abstract void onError(Bundle response);

    public abstract String getUrl();

    /**
     * The sign-in address of an AuthInfo: the authorize page with its app key, callback address
     * and scope. Without an AuthInfo there is none (null).
     */
    public static class Endpoint {
        private final AuthInfo authInfo;

        Endpoint(AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        public String getUrl() {
            if (authInfo == null) {
                return null;
            }
            return Uri.parse(AUTHORIZE_URL).buildUpon()
                    .appendQueryParameter("client_id", authInfo.getAppKey())
                    .appendQueryParameter("redirect_uri", authInfo.getRedirectUrl())
                    .appendQueryParameter("scope", authInfo.getScope())
                    .appendQueryParameter("response_type", "code")
                    .build().toString();
        }
    }
}
