/*
 * Runs start-up network work on the IntentService worker thread, choosing by intent action. An
 * intent with no action, which is what start sends, asks for the client city info through
 * ClientIpCallback. The start-activity action requests the home data and reports the common
 * statistics, and any other action is ignored.
 */
package com.sohu.qianfan.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.HomeDataCache;
import com.sohu.qianfan.utils.UserInfoStore;
import stats.report.StatParams;
import stats.report.StatReporter;

public class NetRequestForInitService extends IntentService {

    private static final String TAG = "NetRequestForInitService";

    private static final String ACTION_FOR_START_ACTIVITY = "com.v56.sohushow.ACTION_FOR_STARTACTIVITY";

    public NetRequestForInitService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // A null intent also lands here, since its action stays null.
        if (action == null) {
            requestCityInfo();
        } else if (TextUtils.equals(action, ACTION_FOR_START_ACTIVITY)) {
            runInitTasks();
            reportCommonStats();
        }
    }

    private void runInitTasks() {
        HomeDataCache.getInstance().requestHomeMessage();
    }

    private void requestCityInfo() {
        ApiRequest request = ApiRequest.getString("http://ip.example/cityjson?ie=utf-8", new ClientIpCallback(this));
        request.execute();
    }

    /**
     * app|common is reported on every start-activity intent; user|cacheSignin is reported,
     * carrying the id, only when a user id is already stored.
     */
    private void reportCommonStats() {
        StatReporter.reportEvent("app|common", StatParams.getInstance());
        String userId = UserInfoStore.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            StatReporter.reportEvent("user|cacheSignin", userId, StatParams.getInstance());
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NetRequestForInitService.class);
        context.startService(intent);
    }

    public static void startForStartActivity(Context context) {
        Intent intent = new Intent(context, NetRequestForInitService.class);
        intent.setAction(ACTION_FOR_START_ACTIVITY);
        context.startService(intent);
    }


}
