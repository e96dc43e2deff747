/*
 * Thin client for the storage provider's others endpoint. getPreloadInfo asks the provider for a
 * PreLoadInfo by URL, and requestPreload asks it to start a preload. Both use ContentResolver.call
 * with the URL as the argument and empty extras.
 */
package app.preload;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.PreLoadInfo;

import java.io.Serializable;

/**
 * 预加载连接
 */
public class PreloadClient {

    private static final Uri PROVIDER_URI = Uri.parse("content://com.sohu.qianfan.storage/others");

    public static final String GET_PRELOAD_INFO = "get_preload_info";
    public static final String REQUEST_PRELOAD = "request_preload";

    public static final String PRELOAD_INFO_KEY = "PRELOAD_INFO";

    /**
     * 获取预加载信息
     */
    public static PreLoadInfo getPreloadInfo(String url) {
        Bundle extras = new Bundle();
        Bundle bundle = callProvider(QianFanContext.getInstance(), GET_PRELOAD_INFO, url, extras);
        // Returns null when the provider sends no Bundle or the stored object is not a
        // PreLoadInfo.
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(PRELOAD_INFO_KEY);
            if (serializable instanceof PreLoadInfo) {
                return (PreLoadInfo) serializable;
            }
        }
        return null;
    }

    /**
     * 请求预加载
     */
    public static void requestPreload(String url) {
        // Null or empty URLs are skipped, and the provider's reply is ignored.
        if (!TextUtils.isEmpty(url)) {
            Bundle extras = new Bundle();
            callProvider(QianFanContext.getInstance(), REQUEST_PRELOAD, url, extras);
        }
    }

    private static Bundle callProvider(Context context, String aciton, String arg, Bundle extras) {
        ContentResolver resolver = context.getContentResolver();
        Bundle bundle = resolver.call(PROVIDER_URI, aciton, arg, extras);
        return bundle;
    }

}
