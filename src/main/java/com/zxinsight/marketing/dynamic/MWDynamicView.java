/*
 * An ImageView that shows a server-chosen image for a window key. Callers chain bind(key), then
 * one or more map calls, an optional callback, and finally build(). build serves a cached response
 * for the key if there is one; otherwise it posts all pending maps in one request. display
 * attaches a ClickListener for the data and loads its image at the view's size.
 */
package com.zxinsight.marketing.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zxinsight.MWConfiguration;
import com.zxinsight.common.http.DynamicRequest;
import com.zxinsight.common.http.Request;
import com.zxinsight.common.http.HttpClient;
import com.zxinsight.common.log.Logger;
import com.zxinsight.common.util.AppSettings;
import com.zxinsight.common.util.DensityUtil;
import com.zxinsight.common.util.DeviceUtil;
import com.zxinsight.common.util.MemoryCache;
import com.zxinsight.common.util.StringUtil;
import com.zxinsight.marketing.dynamic.domain.DynamicResponse;
import com.zxinsight.marketing.dynamic.domain.MWDynamicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MWDynamicView extends ImageView{

    /**
     * Static, so cached responses are shared by every view and by update calls from anywhere in
     * the process. It is constructed with a limit of 100.
     */
    static MemoryCache<String, DynamicResponse.Dynamic> cache = new MemoryCache<>(100);

    /**
     * Collects maps from map(). build() does not clear it, so calling build again resends the same
     * maps.
     */
    private List<Map> pendingMaps = new ArrayList<>();

    private MWDynamicCallback callback;

    private String windowKey;

    public MWDynamicView(Context context) {
        super(context);
    }

    public MWDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns without a request when the list is empty. Otherwise each map becomes one JSON object
     * in the "dmw" array. The request has 1-second connect and read timeouts and no retries, and
     * its result goes to UpdateCallback with the given callback and key.
     */
    static void update(List<Map> maps, String key, MWDynamicCallback callback) {
        if (StringUtil.isEmpty(maps)) {
            return;
        }
        JSONObject paramJson = new JSONObject();
        JSONArray dps = new JSONArray();
        AppSettings appSettings = AppSettings.getInstance();
        try {
            paramJson.put("ak", DensityUtil.getAppKey());
            paramJson.put("av", DeviceUtil.getAppVersion(MWConfiguration.getContext()));
            paramJson.put("sv", "4.0");
            for (Map map : maps) {
                dps.put(new JSONObject(map));
            }
            paramJson.put("dmw", dps);
            if (!TextUtils.isEmpty(appSettings.getUid())) {
                paramJson.put("uid", appSettings.getUid());
            }
            paramJson.put("fp", DeviceUtil.getDeviceId(MWConfiguration.getContext()));
            paramJson.put("d", DeviceUtil.getDeviceToken(MWConfiguration.getContext()));
            paramJson.put("os", DeviceUtil.getOsName());
            paramJson.put("osv", DeviceUtil.getOsVersion());
            paramJson.put("sr", DeviceUtil.getScreenResolution(MWConfiguration.getContext()));
            paramJson.put("re", appSettings.getReferrer());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new DynamicRequest(Request.HttpMethod.POST, "https://stats.mlinks.cc/marketing/dmw", new UpdateCallback(callback, key));
        request.setParams(paramJson);
        request.setConnectTimeout(1000);
        request.setReadTimeout(1000);
        request.setRetryTimes(0);
        HttpClient.getInstance(MWConfiguration.getContext()).add(request);
    }

    /**
     * Must be called before map(), which tags each map with this key.
     */
    public MWDynamicView bind(String key) {
        windowKey = key;
        return this;
    }

    /**
     * Changes the caller's map by adding the key under "k", which tells the server which window
     * each entry is for. Throws if no non-empty key has been bound.
     */
    public MWDynamicView map(Map<String, Object> map) {
        if (TextUtils.isEmpty(windowKey)) {
            throw new IllegalArgumentException("must call bind() before this");
        }
        map.put("k", windowKey);
        pendingMaps.add(map);
        return this;
    }

    /**
     * A null argument is ignored, so an earlier callback stays in place.
     */
    public MWDynamicView callback(MWDynamicCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
        return this;
    }

    public MWDynamicView build() {
        // Needs a non-empty key and at least one pending map.
        if (TextUtils.isEmpty(windowKey) || cache == null || pendingMaps.size() == 0) {
            throw new IllegalArgumentException("bind() and map() must not be called before this");
        }
        if (callback == null) {
            // Without a caller-supplied callback, this view handles the result itself.
            callback = new DefaultCallback(this);
        }
        // On a cache hit, success is called at once on this thread and no request is made.
        if (cache.get(windowKey) != null) {
            callback.success(new MWDynamicData(cache.get(windowKey)));
        } else {
            update(pendingMaps, windowKey, callback);
        }
        return this;
    }

    /**
     * Before layout, getWidth and getHeight are still 0, and those values go to the image loader
     * as they are.
     */
    final void display(final MWDynamicData dynamicData) {
        setOnClickListener(new ClickListener(this, dynamicData));
        String url = dynamicData.getImageUrl();
        Logger.debug("The Url of MWImageView with key:" + dynamicData.getWindowKey() + "is:" + url);
        ImageCallback imageCallback = new ImageCallback(this, dynamicData);
        HttpClient.getInstance(getContext().getApplicationContext()).imageLoader().loadImage(url, imageCallback, getWidth(), getHeight());
    }


}
