/*
 * Launches another installed app to share content. After setAppInfo stores the credentials, share
 * checks that the target client package is installed and recent enough. It then builds a
 * custom-scheme URI whose path is a URL-encoded JSON object and starts an ACTION_VIEW intent for
 * it. When the client is not opened, the static callback gets an integer code: 6 when credentials
 * are missing, 5 when the installed version code is below 114, 4 when the package is absent (after
 * a fallback web page is opened), and 0 on an encoding failure. setAppInfo must be called before
 * share.
 */
package com.sohu.snssharesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import share.ShareCallback;

public class ShareHelper {
	
	/**
	 * Static, so credentials set once by setAppInfo apply to every later share call in the
	 * process; share treats null or empty as not set.
	 */
	private static String appKey;
	private static String appId;

    /**
     * Overwritten on each share call, so only the most recent caller's callback receives results.
     */
    protected static ShareCallback callback;


    /**
     * @Description: 设置appKey和appId  
     * @param key appKey
     * @param id  appId 
     */
    public static void setAppInfo(String key, String id){
    	appKey = key;
    	appId = id;
    }
    
    /**   
     * @Description: 分享到搜狐新闻客户端  
     * @param act 当前activity
     * @param desc 文案
     * @param sharePic 封面图的url
     * @param title 标题
     * @param url 当前文案承载的网页
     * @param publishId refer_id
     * @param callback 结果回调
     */
    public static void share(Activity act, String desc, String sharePic, String title, String url, String publishId, ShareCallback callback){
		// sohusns://shareSDK/open/ 后接 URL 编码的 JSON：description、sharePic、title、url、appId、appKey、type、refer_id
        ShareHelper.callback = callback;
        if(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appId)){
            try {
                PackageManager pm = act.getPackageManager();
                PackageInfo appPiSohuNewsClient = pm.getPackageInfo("com.sohu.newsclient", 0);
                if (appPiSohuNewsClient != null) {
                    // The installed client must have version code 114 or higher; older versions
                    // get code 5 and no intent is started.
                    if(appPiSohuNewsClient.versionCode < 114){
                        if (ShareHelper.callback != null) {
                            ShareHelper.callback.onResult(5);
                        }
                    }else{
                        // Each JSON fragment is encoded separately. URLEncoder works character by
                        // character and every split falls on an ASCII character, so the result
                        // equals encoding the whole JSON at once: a space becomes + and a quote
                        // becomes %22.
                        StringBuilder sb = new StringBuilder();
                        sb.append("sohusns://shareSDK/open/");
                        sb.append(URLEncoder.encode("{\"description\":", "utf-8"));
                        sb.append(URLEncoder.encode("\"" + escapeJson(desc) + "\"", "utf-8"));
                        sb.append(URLEncoder.encode(",\"sharePic\":", "utf-8"));
                        sb.append(URLEncoder.encode("\"" + escapeJson(sharePic) + "\"", "utf-8"));
                        sb.append(URLEncoder.encode(",\"title\":", "utf-8"));
                        sb.append(URLEncoder.encode("\"" + escapeJson(title) + "\"", "utf-8"));
                        sb.append(URLEncoder.encode(",\"url\":", "utf-8"));
                        sb.append(URLEncoder.encode("\"" + escapeJson(url) + "\"", "utf-8"));
                        sb.append(URLEncoder.encode(",\"appId\":", "utf-8"));
                        sb.append(URLEncoder.encode("\"" + escapeJson(appId) + "\"", "utf-8"));
                        sb.append(URLEncoder.encode(",\"appKey\":", "utf-8"));
                        sb.append(URLEncoder.encode("\"" + escapeJson(appKey) + "\"", "utf-8"));
                        sb.append(URLEncoder.encode(",\"type\":", "utf-8"));
                        // The type field is always the string "1".
                        sb.append(URLEncoder.encode("\"" + "1" + "\"", "utf-8"));
                        sb.append(URLEncoder.encode(",\"refer_id\":", "utf-8"));
                        sb.append(URLEncoder.encode("\"" + escapeJson(publishId) + "\"", "utf-8"));
                        sb.append(URLEncoder.encode("}", "utf-8"));
                        openUrl(act, Intent.ACTION_VIEW, sb.toString());
                    }
                } else {
                    openUrl(act, Intent.ACTION_VIEW, "http://k.sohu.com/");
                    if (ShareHelper.callback != null) {
                        ShareHelper.callback.onResult(4);//没有安装搜狐新闻
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                openUrl(act, Intent.ACTION_VIEW, "http://k.sohu.com/");
                if (ShareHelper.callback != null) {
                    ShareHelper.callback.onResult(4);//没有安装搜狐新闻
                }
            }catch (UnsupportedEncodingException e){
                if (ShareHelper.callback != null) {
                    ShareHelper.callback.onResult(0);//其他错误
                }
            }
        }else if (ShareHelper.callback != null) {
            ShareHelper.callback.onResult(6);//没有设置appId和appKey
        }

    }

    // 转义 JSON 字符串值中的特殊字符
    private static String escapeJson(String value) {
        // A null value passes through, and the string concatenation in share then writes the four
        // letters null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, because doing it after the quote step would double the
        // backslashes just added; for example a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
    
    /**
     * Builds an implicit intent, so Android picks the activity that handles the URI's scheme: the
     * custom scheme for the client or http for the fallback page.
     */
    private static void openUrl(Activity mActivity, String action, String url){
    	Intent intent = new Intent();
    	intent.setAction(action);
    	Uri uri = Uri.parse(url);
    	intent.setData(uri);
    	mActivity.startActivity(intent);
	}
    
}
