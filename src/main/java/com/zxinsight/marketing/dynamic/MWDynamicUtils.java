/*
 * Handles dynamic windows: it refreshes all windows from a batch of parameter maps and handles a
 * click on a single window. A click of type 2 opens the URL in the native WebViewActivity. A click
 * of type 1 records a tracking event for the window key and tries to build an mLink intent from
 * the URL; if that throws, it posts an event report and tries the download URL instead. Any other
 * type does nothing.
 */
package com.zxinsight.marketing.dynamic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zxinsight.MWConfiguration;
import com.zxinsight.StatsReporter;
import com.zxinsight.common.NativeRouter;
import com.zxinsight.common.http.Request;
import com.zxinsight.common.http.JsonPostRequest;
import com.zxinsight.common.http.HttpClient;
import com.zxinsight.common.util.AppSettings;
import com.zxinsight.common.util.DensityUtil;
import com.zxinsight.common.util.DeviceUtil;
import com.zxinsight.common.util.StringUtil;
import com.zxinsight.marketing.dynamic.domain.MWDynamicData;
import com.zxinsight.mlink.MLinkIntentBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MWDynamicUtils {

    public static void updateAllDynamicMW(List<Map> maps) {
        // Sends the maps through the shared update request with no window key and no callback.
        MWDynamicView.update(maps, null, null);
    }

    public static void click(Context context, MWDynamicData dynamicData) {
        if (dynamicData.getType() == 2) {
            toNativeWebView(context, dynamicData.getUrl());
        } else if (dynamicData.getType() == 1){
            toMLink(context, dynamicData);
        }
    }

    private static void toNativeWebView(Context context, String url) {
        new NativeRouter(context, "WebViewActivity").open(null, url);
    }

    private static void toMLink(Context context, MWDynamicData dynamicData) {
        StatsReporter.track(dynamicData.getWindowKey(), null);
        try {
            // Any exception from building the intent triggers the fallback below.
            MLinkIntentBuilder.buildIntent(context, Uri.parse(dynamicData.getUrl()));
        } catch (Exception e) {
            sendEvent(context, dynamicData);
            // The download URL is tried only when it is non-empty, and a failure there is ignored
            // silently.
            if (StringUtil.isNotEmpty(dynamicData.getDownloadUrl())) {
                try {
                    MLinkIntentBuilder.buildIntent(context, Uri.parse(dynamicData.getDownloadUrl()));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Builds a JSON body with app, SDK, window and device fields and queues a POST whose reply
     * goes to SendEventCallback. uid is added only when non-empty.
     */
    private static void sendEvent(Context context, MWDynamicData dynamicData) {
        JSONObject paramJson = new JSONObject();
        AppSettings appSettings = AppSettings.getInstance();
        try {
            paramJson.put("ak", DensityUtil.getAppKey());
            paramJson.put("av", DeviceUtil.getAppVersion(MWConfiguration.getContext()));
            paramJson.put("sv", "4.0");
            paramJson.put("k", dynamicData.getWindowKey());
            paramJson.put("dp", dynamicData.getUrl());
            if (!TextUtils.isEmpty(appSettings.getUid())) {
                paramJson.put("uid", appSettings.getUid());
            }
            paramJson.put("m", DeviceUtil.getModel());
            paramJson.put("mf", DeviceUtil.getManufacturer());
            paramJson.put("fp", DeviceUtil.getDeviceId(MWConfiguration.getContext()));
            paramJson.put("d", DeviceUtil.getDeviceToken(MWConfiguration.getContext()));
            paramJson.put("os", DeviceUtil.getOsName());
            paramJson.put("osv", DeviceUtil.getOsVersion());
            paramJson.put("sr", DeviceUtil.getScreenResolution(MWConfiguration.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new JsonPostRequest(Request.HttpMethod.POST, "https://stats.mlinks.cc/dp/event", new SendEventCallback());
        request.setParams(paramJson);
        HttpClient.getInstance(context.getApplicationContext()).add(request);
    }

}
