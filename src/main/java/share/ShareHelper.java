/*
 * Builds a share request as a flat JSON object and hands it to the app SOHUHY_PACKAGE through a
 * URI intent, reporting outcomes as int codes to one static ShareCallback. The public share
 * methods fill a HashMap with content, the credentials from setAppCredentials and the caller's
 * package name. They serialize it with toJson and pass it to openSohuhyScheme, which checks
 * credentials, install state and versionCode before starting the activity. All state here is
 * static, so setAppCredentials must run before any share call, and each share call replaces the
 * previous callback.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShareHelper {
	public static final String SOHUHY_PACKAGE = "com.sohu.sohuhy";
	public static final String SOHUHY_DEV_PACKAGE = "com.sohu.sohuhy.dev";
	public static final String NEWS_CLIENT_PACKAGE = "com.sohu.newsclient";
	public static final String WEB_URL = "http://w.share.example/";
	public static final String ACTION_VIEW = "android.intent.action.VIEW";
	/**
	 * Set from the calling activity by each share method before openSohuhyScheme reads it; null
	 * until the first share call.
	 */
	public static String packageName;
	public static String appKey;
	public static String appId;
	public static String appName;
	/**
	 * Shared by all requests, so a later share call changes where results of an earlier one are
	 * reported.
	 */
	public static ShareCallback callback;

	/**
	 * Resolves the label through the package's ApplicationInfo and also stores it in the static
	 * appName; a package that is not installed yields an empty string.
	 */
	public static String getAppLabel(Activity context, String packageName) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			if (applicationInfo != null) {
				appName = (String) context.getPackageManager().getApplicationLabel(applicationInfo);
				return appName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Checks run in order. Missing appKey, appId or packageName reports 6 and opens nothing. An
	 * absent SOHUHY_PACKAGE opens WEB_URL instead and reports 4. A versionCode below
	 * minVersionCode reports 5. Otherwise the URL-encoded JSON is appended to prefix and opened,
	 * with no result reported here.
	 */
	public static final void openSohuhyScheme(Activity context, String prefix, String json, int minVersionCode) {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(packageName)) {
			if(callback!=null) {
				callback.onResult(6);
			}
			return;
		}
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, so
			// the catch below carries the same fallback as the null branch.
			final PackageInfo packageInfo =  context.getPackageManager().getPackageInfo(SOHUHY_PACKAGE, 0);
			if(packageInfo!=null) {
				if (packageInfo.versionCode < minVersionCode) {
					if (callback != null) {
						callback.onResult(5);//版本过低
					}
				}else{
					// Encoding keeps the JSON intact as one path segment, e.g. {"type":"1"}
					// becomes %7B%22type%22%3A%221%22%7D after the prefix.
					String uri = prefix + URLEncoder.encode(json, "utf-8");
					ShareHelper.openUrl(context, ACTION_VIEW, uri);
				}
			} else {
				ShareHelper.openUrl(context, ACTION_VIEW, WEB_URL);
				if(callback!=null) {
					callback.onResult(4);
				}
			}
		}catch (PackageManager.NameNotFoundException e) {
			ShareHelper.openUrl(context, ACTION_VIEW, WEB_URL);
			if(callback!=null) {
				callback.onResult(4);
			}
		} catch (UnsupportedEncodingException e) {
			if(callback!=null) {
				callback.onResult(0);//错误
			}
		}
	}

	/**
	 * Null or empty maps give an empty string and entries with null values are skipped; key order
	 * follows HashMap iteration, not insertion.
	 */
	public static final String toJson(HashMap<String, String> map) {
		if(map == null || map.size()==0){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		int i=0,size=map.size();
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			++i;
			try {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String)entry.getKey();
				String val = (String)entry.getValue();
				if(val==null){
					continue;
				}
				sb.append("\"").append(escapeJson(key)).append("\":");
				// A value wrapped in brackets is written raw as a JSON array, which is how
				// sharePictures passes picPath; every other value is quoted and escaped.
				if(!val.isEmpty() && val.charAt(0) == '[' && val.charAt(val.length()-1) == ']') {
					sb.append(val);
				}else{
					sb.append("\"").append(escapeJson(val)).append("\"");
				}
				// i also counts skipped entries, so a comma can precede a trailing null value; the
				// trim below removes it.
				if(i!=size) {
					sb.append(",");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(sb.charAt(sb.length()-1) == ','){
			sb.setLength(sb.length()-1);
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Backslashes are doubled first so that the backslashes added before quotes are not doubled
	 * again.
	 */
	private static String escapeJson(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public static final String getPackageName(Activity context) {
		return context!=null?context.getPackageName():"";
	}

	/**
	 * Must be called before any share method, since openSohuhyScheme stops with code 6 while
	 * either value is empty.
	 */
	public static void setAppCredentials(String key, String id) {
		appKey = key;
		appId = id;
	}

	public static void openUrl(Activity context, String action,String url) {
		context.startActivity(new Intent(action, Uri.parse(url)));
	}

	/**
	 * 分享网页
	 */
	public static void shareWebPage(Activity context, HashMap<String, String> json, ShareCallback c) {
		callback = c;//设置回调
		packageName = getPackageName(context);
		// Writes into the caller's map, overwriting any entries with these keys.
		json.put("type", "1");
		json.put("appKey", appKey);
		json.put("appId", appId);
		json.put("packageName", packageName);
		String appName = getAppLabel(context,packageName);
		json.put("appName", appName);
		// Requires versionCode 19 or higher, whereas shareToSohuhy demands 118.
		openSohuhyScheme(context, "sohuhy://shareSDK/open/", toJson(json), 19);
	}

	/**
	 * 分享新闻链接
	 */
	public static void shareLink(Activity context, String description, String sharePic, String title, String url, String referId, ShareCallback c) {
		// Null arguments are stored as null values and then dropped by toJson.
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("description", description);
		map.put("sharePic", sharePic);
		map.put("title", title);
		map.put("url", url);
		map.put("refer_id", referId);
		shareWebPage(context,map,c);
	}

	/**
	 * 分享图片
	 * 
	 * @param imagePathList
	 *            图片路径列表
	 */
	@Deprecated
	@SuppressWarnings("deprecation") public static void sharePictureList(Activity context, String[] imagePathList, ShareCallback c) {
		sharePictures(context, imagePathList, null, c);
	}
	
	public static void shareToSohuhy(Activity context, HashMap<String, String> para, ShareCallback c) {
		callback = c;//设置回调
		packageName = getPackageName(context);
		para.put("appId", appId);
		para.put("type", "1");
		para.put("appKey", appKey);
		para.put("packageName", packageName);
		// Unlike shareWebPage, no appName is added.
		openSohuhyScheme(context, "sohuhy://shareSDK/open/", toJson(para), 118);
	}

	/**
	 * 两个字符串都为null或内容相同时返回true
	 */
	public static boolean isSameString(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.equals(s2);
	}

    /**
     * 分享图片
     *
     * @param imagePathList
     *            图片路径列表
     * @param extendInfo
     *            额外信息的 Map
     */
	public static void sharePictures(Activity context, String[] imagePathList, HashMap<String, String> extendInfo, ShareCallback c) {
		//图片
		if(imagePathList.length==0 && c != null) {
			c.onResult(3);//未指定图片路径
			return;
		}
		packageName = getPackageName(context);
		// Paths a and b give ["a","b"], which toJson later embeds without quoting.
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (int i = 0; i < imagePathList.length; ++i) {
			builder.append("\"").append(escapeJson(imagePathList[i])).append("\"");
			if (i != imagePathList.length - 1) {
				builder.append(",");
			}
		}
		builder.append("]");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("picPath", builder.toString());
        if (extendInfo != null) {
            // Merged after picPath but before the fixed keys, so extendInfo can replace picPath
            // but not appId, type, appKey or packageName.
            map.putAll(extendInfo);
        }
		map.put("appId", appId);
		map.put("type", "outterpic");
		map.put("appKey", appKey);
		map.put("packageName", packageName);
		String str = toJson(map);
		// Set only after the path check, so a 3 result goes to c while the static callback still
		// holds the previous one.
		callback = c;//设置回调
		openSohuhyScheme(context, "sohuhy://shareSDK/open/", str, 19);
	}
}
