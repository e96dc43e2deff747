/*
 * Signs a user in with Weibo. The constructor registers the app with the Weibo SDK and makes an
 * SsoHandler, and login starts authorization. The hosting activity must pass its results to
 * onActivityResult so the handler can finish. After a successful authorization, a background
 * thread requests the account's profile with the token and uid. It then calls the callback on the
 * UI thread with the parsed user and token, or with a failure.
 */
package sina;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import weibo.WeiboUser;

/**
 * Weibo sign-in: authorizes through the Weibo SDK, then reads the account's profile from the Weibo
 * API and hands it, with the access token, to the caller on the UI thread.
 */
public class SinaShareHelper {

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://user.video-site.example/cooperate/index.php";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static final String URL_USER_SHOW = "https://api.weibo.com/2/users/show.json";

    /**
     * onSuccess, and an onFailure caused by the profile request, are posted to the UI thread;
     * onCancel and an authorization onFailure are called from the SDK listener as it reports them.
     */
    public interface LoginCallback {
        void onSuccess(WeiboUser user, String accessToken);

        void onFailure();

        void onCancel();
    }

    private final Activity activity;
    private final SsoHandler ssoHandler;

    public SinaShareHelper(Activity activity) {
        this.activity = activity;
        // Registers the key, redirect URL and scope with the SDK before the handler that
        // authorizes with them is made.
        WbSdk.install(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE));
        ssoHandler = new SsoHandler(activity);
    }

    /**
     * Authorization alone does not end the login: a granted token leads on to fetchUser, and the
     * callback hears of success only once the profile has been read.
     */
    public void login(final LoginCallback callback) {
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                fetchUser(token, callback);
            }

            @Override
            public void cancel() {
                callback.onCancel();
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                callback.onFailure();
            }
        });
    }

    /**
     * Must be forwarded from the activity's onActivityResult so the handler can complete the
     * authorization that login began.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * Runs the request off the main thread. An exception, a non-200 status or unparseable JSON
     * leaves user null, which ends in onFailure.
     */
    private void fetchUser(final Oauth2AccessToken token, final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeiboUser user = null;
                try {
                    // Both values are URL-encoded so characters in the token or uid can't break
                    // the query string.
                    String url = URL_USER_SHOW + "?access_token=" + URLEncoder.encode(token.getToken(), "UTF-8")
                            + "&uid=" + URLEncoder.encode(token.getUid(), "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = connection.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            // Copies the body in 4 KB chunks until read returns -1 at the end of
                            // the stream.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                            user = WeiboUser.parse(new JSONObject(out.toString("UTF-8")));
                        }
                    } finally {
                        // Disconnect runs even when reading or parsing throws.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    user = null;
                }
                // Copied to a final local so the UI-thread runnable can capture it.
                final WeiboUser result = user;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result, token.getToken());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
