/*
 * Once per handler, when the home activity was opened with a platform id, sends the device's
 * default WebView user agent to the server and opens the scheme it returns. The reply is reported,
 * URL-decoded as UTF-8 and wrapped as an Intent's data, so the activity's own intent parsing
 * routes it.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.stat.StatReporter;
import app.util2.AppUtils;

import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.home.HomePageActivity;

import java.net.URLDecoder;
import java.util.TreeMap;

/**
 * Desc: 根据 UA 从服务端获取跳转 scheme 并打开
 */
public class SchemeHandler extends BaseLifecycleDelegate {
    public HomePageActivity homeActivity;
    public boolean fetched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        homeActivity = (HomePageActivity) activity;
    }

    @Override
    public void onShow() {
        // The scheme request is sent only when the activity's intent has a platform id; otherwise
        // nothing is fetched on show.
        if (!fetched && AppUtils.hasPlatformId(homeActivity.getIntent())) {
            // Set before the request goes out, so a failed or slow reply is not retried on later
            // shows.
            fetched = true;
            TreeMap<String, String> params = new TreeMap<>();
            params.put("ua", WebSettings.getDefaultUserAgent(homeActivity));
            HttpRequest.get("https://app.example/pullScheme/getScheme.android", params).enqueue(new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String s) throws Exception {
                    // An empty reply means there is no scheme to open.
                    if (!TextUtils.isEmpty(s)) {
                        StatReporter.report(100038, 100, s);
                        String decode = URLDecoder.decode(s, "utf-8");
                        openScheme(decode);
                    }
                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Carries the URI as data only, with no action or component, for parseIntentAction to
     * interpret.
     */
    public final void openScheme(String uri) {
        Uri schemeUri = Uri.parse(uri);
        Intent intent = new Intent();
        intent.setData(schemeUri);
        homeActivity.parseIntentAction(intent);
    }
}
