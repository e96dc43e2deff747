// Stand-in for the MagicWindow mLink SDK, which no registry serves: routes an opened link to the callback registered under its key, with the link's query parameters; there is no deferred-link server or app-store check.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MLink {
    private static MLink instance;

    private final Map<String, MLinkCallback> callbacks = new HashMap<>();
    private MLinkCallback defaultCallback;
    private boolean floatViewEnable = true;

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink();
        }
        return instance;
    }

    /** Whether the floating back bar may show; swiping it away turns it off. */
    public boolean floatViewEnable() {
        return floatViewEnable;
    }

    public void setFloatViewEnable(boolean enable) {
        floatViewEnable = enable;
    }

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    /** Callbacks are registered in code here; there are no annotated classes to scan. */
    public void registerWithAnnotation(Context context) {
    }

    /** Deferred links come from the app store's server, which this build has no access to. */
    public void checkYYB() {
    }

    /** The key is the link's "mlink" parameter, else its last path segment, else its host. */
    public void router(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        String key = uri.getQueryParameter("mlink");
        if (key == null) {
            List<String> segments = uri.getPathSegments();
            key = segments.isEmpty() ? uri.getHost() : segments.get(segments.size() - 1);
        }
        MLinkCallback callback = key == null ? null : callbacks.get(key);
        if (callback == null) {
            callback = defaultCallback;
        }
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        callback.execute(params, uri, context);
    }
}
