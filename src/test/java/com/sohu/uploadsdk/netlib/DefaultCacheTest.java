/*
 * Exercises DefaultCache with a one-second expiry. A request misses before saving, hits after
 * saveData with the same body bytes, and misses for the same URL with a different query value.
 * After 1.1 s the entry misses while a network is active. Once the shadow ConnectivityManager
 * reports no active network, the expired entry is returned again.
 */
package com.sohu.uploadsdk.netlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload kit's answer cache: an answer is served until it expires, and offline even after. */
@RunWith(RobolectricTestRunner.class)
public class DefaultCacheTest {

    @Test
    public void savedAnswerIsServedUntilItExpiresAndOfflineAfterwards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // RequestManager is initiated with the application before any cache call.
        RequestManager.initiate(context);
        DefaultCache cache = new DefaultCache();
        cache.setExpiredTimeInSeconds(1);
        DataRequest request = new DataRequest("http://127.0.0.1/config").addQueryParam("v", 1);
        byte[] body = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);

        assertFalse(cache.loadLocalData(request).isSuccess());
        cache.saveData(request, new NetworkResponse(200, body, null));
        CacheReturnData fresh = cache.loadLocalData(request);
        assertTrue(fresh.isSuccess());
        assertArrayEquals(body, ((NetworkResponse) fresh.getData()).data);
        // v=2 misses, so the query parameters are part of what identifies a cached answer.
        assertFalse(cache.loadLocalData(new DataRequest("http://127.0.0.1/config").addQueryParam("v", 2)).isSuccess());

        // 1100 ms passes the one-second expiry with a 100 ms margin.
        Thread.sleep(1100);
        assertFalse(cache.loadLocalData(request).isSuccess());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(cache.loadLocalData(request).isSuccess());
    }
}
