/*
 * After a web view opens, posts the stored passport and session token to the exchange endpoint. On
 * success it copies that token, the gid and the four returned cookie values into the config's
 * tertiary parameters, then reloads the page. Only success is handled, so on error or failure the
 * page is left as it was.
 */
package app.thirdparty;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.loginModule.module.bean.PassportCookieBean;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

import app.util.UserPrefs;

import java.util.TreeMap;

import app.runtime.ResultDeserializer;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import app.webview.WebViewHost;
import webhost.WebHost;

public class PassportWebViewInitializer implements WebViewHost {
    @Override
    public void init(FragmentActivity activity, WebView webView, QFWebViewConfig config, WebHost loginHost) {
        // A TreeMap, so that LoginHttpModule signs these parameters in sorted key order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("passport", UserPrefs.getPassport());
        params.put("appSessionToken", UserPrefs.getToken());
        HttpRequest.post(PassportLoginActivity.EXCHANGE_URL, params)
                .setInterceptor(LoginHttpModule.create())
                .setInterceptor(ResultDeserializer.create())
                .enqueue(new ResponseCallback<PassportCookieBean>() {
                    @Override
                    public void onSuccess(PassportCookieBean s) throws Exception {
                        super.onSuccess(s);
                        // The token is read again when the response arrives, not when the request
                        // is sent.
                        config.tertiaryParams.put("sstoken", UserPrefs.getToken());
                        // getGid may return the stored token or an empty value, since it never
                        // fetches one.
                        config.tertiaryParams.put("gidinf", LoginHttpModule.getGid());
                        config.tertiaryParams.put("ppinf", s.ppinf);
                        config.tertiaryParams.put("pprdig", s.pprdig);
                        config.tertiaryParams.put("ppsmu", s.ppsmu);
                        config.tertiaryParams.put("ppok", s.ppok);
                        // Reloads only after every parameter has been set.
                        webView.reload();
                    }
                });
    }

    @Override
    public void onWebViewDismiss() {

    }
}
