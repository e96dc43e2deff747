/*
 * Groups helpers for sharing: installing the Weibo SDK with the app key, redirect address and
 * scopes given inline, fetching a short link for a URL, and creating the ShareManager.
 * requestShortUrl posts the URL with the user id, device id and a product tag. On an HTTP 200
 * reply it reads data.short from the JSON body and hands it to the callback. createShareManager
 * stores each new manager in a static field, so getShareManager returns the one made most
 * recently.
 */
package com.sohu.qianfan.base.util.share;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.ysbing.yshare_base.YShareConfig;

import app.util.UserPrefs;
import app.util.LoginLogger;
import app.share2.ShareManager;
import app.config2.AppHolder;
import app.runtime.DeviceInfo;

import java.util.TreeMap;

import org.json.JSONObject;

import com.sina.weibo.sdk.WbSdk;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.net.Response;

public class ShareHelper {

    /**
     * Most recent manager made by createShareManager, or null before the first call.
     */
    public static ShareManager shareManager;

    public static void loginWeibo() {
        Context context = AppHolder.getContext();
        AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://user.portal.example/cooperate/index.php", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(context, authInfo);
    }

    public static void requestShortUrl(String url, final ShortUrlCallback callback) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("url", url);
        treeMap.put("fuid", UserPrefs.getUserId());
        treeMap.put("unid", DeviceInfo.getInstance().getUniqueId());
        treeMap.put("product", "android");
        String baseUrl = "https://mbl.portal.example/link/get";
        HttpRequest.post(baseUrl, treeMap).enqueue(new ResponseCallback<String>() {
            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);
                LoginLogger.log("getShortShare URL=" + response.getMessage());
                try {
                    // Any other code, or a body without data.short, ends in the catch with no
                    // callback at all, so callers keep their original URL.
                    if (response.getCode() == 200) {
                        JSONObject o = new JSONObject(response.getMessage());
                        JSONObject data = o.getJSONObject("data");
                        String shortUrl = data.getString("short");
                        callback.onShortUrl(shortUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface ShortUrlCallback {
        public void onShortUrl(String shortUrl);
    }

    /**
     * Returns null until createShareManager has been called.
     */
    public static ShareManager getShareManager() {
        return shareManager;
    }

    public static ShareManager createShareManager(Activity activity, YShareConfig shareConfig) {
        shareManager = new ShareManager(activity, shareConfig);
        return shareManager;
    }
}
