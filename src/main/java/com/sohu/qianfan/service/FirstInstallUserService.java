/*
 * Fetches the device location after the service starts and uploads it to get a tab index, which is
 * saved in app preferences. start launches the service, and each onStartCommand adds a listener to
 * the shared location client and starts continuous updates. The first fix with non-negative
 * coordinates is uploaded; the listener is then removed, the client stopped and the service stops
 * itself. Twenty location failures end it the same way. onDestroy stops and destroys the client if
 * one is still held, and static helpers read and write a first-install flag in a separate
 * preference file.
 */
package com.sohu.qianfan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import app.util.AppPrefs;
import com.sohu.qianfan.location.QFLocation;
import com.sohu.qianfan.location.QFLocationOption;
import com.sohu.qianfan.location.QFLocationClient;
import com.sohu.qianfan.location.LocationListener;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import app.prefs.PrefsStore;

import java.util.concurrent.atomic.AtomicInteger;

public class FirstInstallUserService extends Service {
    private static final String TAG = "FirstInstallUserService";
    public static final String PREF_FILE_NAME = "FILE_INSTALL_INFO";
    public static final String PREF_KEY_FIRST_INSTALL_USER = "KEY_FIRST_INSTALL_USER";
    /**
     * Null until requestLocation runs, and null again once onDestroy releases the client.
     */
    @Nullable
    private QFLocationClient locationClient;
    /**
     * 定位失败次数
     */
    private AtomicInteger failCount = new AtomicInteger(0);

    public static void start(Context context) {
        Intent intent = new Intent(context, FirstInstallUserService.class);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, final int startId) {
        requestLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestLocation() {
        locationClient = QFLocationClient.getInstance(this);
        locationClient.addListener(new LocationListener() {
            @Override
            public void onLocationSuccess(QFLocation qfLocation) {
                // A null fix or a negative longitude or latitude is skipped without stopping, so
                // updates continue until a usable fix arrives or the failure limit is reached.
                if (qfLocation == null || qfLocation.getLongitude() < 0 || qfLocation.getLatitude() < 0) {
                    return;
                }
                uploadLocation(qfLocation.getLongitude(),qfLocation.getLatitude());
                locationClient.removeListener(this);
                locationClient.stop();
                stopSelf();
            }

            @Override
            public void onLocationFailed(int code, String message) {
                failCount.incrementAndGet();
                // Example: the first nineteen failures only increase the count; the twentieth
                // makes it 20, and the listener is removed and the service stops.
                if (failCount.get() == 20) {
                    locationClient.removeListener(this);
                    locationClient.stop();
                    stopSelf();
                }
            }
        });

        QFLocationOption option = new QFLocationOption();
        // Continuous mode, not a single shot, lets the listener receive more fixes after a
        // rejected or failed one.
        option.setOnceLocation(false);
        option.setNeedAddress(false);
        locationClient.setLocationOption(option);
        locationClient.start();
    }

    private void uploadLocation(double longitude, double latitude) {
        LiveApi.getCityTabStatus(longitude, latitude, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                super.onSuccess(result);
                // Only the "tab" field of the parsed response is read and saved through AppPrefs.
                AppPrefs.setFileTabIndex(NBSJSONObjectInstrumentation.init(result).optInt("tab"));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationClient is null if onStartCommand never ran, so this check avoids using a client
        // that does not exist.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient.destroy();
            locationClient = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isFirstInstall() {
        // true is passed as the default, so a fresh install reads as a first install until
        // setFirstInstall stores false.
        return (boolean) PrefsStore.get(PREF_FILE_NAME, PREF_KEY_FIRST_INSTALL_USER, true);
    }

    public static void setFirstInstall(boolean isFirstInstall) {
        PrefsStore.put(PREF_FILE_NAME, PREF_KEY_FIRST_INSTALL_USER, isFirstInstall);
    }
}
