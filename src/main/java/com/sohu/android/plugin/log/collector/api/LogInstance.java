/*
 * Sends statistics entries to the plug-in server, one request per entry. Each call posts the new
 * entry together with any that failed before, and a failed post puts its entry back to go out with
 * the next call.
 */
package com.sohu.android.plugin.log.collector.api;

import android.content.Context;

import com.sohu.android.plugin.helper.PluginHostHelper;
import com.sohu.android.plugin.network.BaseHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework's statistics log: each entry is posted to the plug-in server at once; entries
 * whose post fails go again with the next one.
 */
public class LogInstance {
    private static final String LOG_URL = "https://api.plugin-update.example/api/client/log.go";
    /**
     * Created once, on first request, under the class lock.
     */
    private static LogInstance instance;
    private final LogCollect logCollect;

    private LogInstance(Context context) {
        // Holds the application context so the singleton doesn't keep a caller's activity.
        logCollect = new LogCollect(PluginHostHelper.getApplicationContext(context));
    }

    public static synchronized LogInstance getLogInstance(Context context) {
        if (instance == null) {
            instance = new LogInstance(context);
        }
        return instance;
    }

    public LogCollect getLogCollect() {
        return logCollect;
    }

    public static class LogCollect {
        private final Context context;
        /**
         * Entries as [type, content] waiting to be sent again; guarded by its own monitor, since
         * error callbacks add to it.
         */
        private final List<String[]> unsent = new ArrayList<>();

        LogCollect(Context context) {
            this.context = context;
        }

        /**
         * Posts one entry (type and its "key=value&..." content) with any left unsent.
         */
        public void addLogAndPostNow(int type, String content) {
            final List<String[]> batch;
            synchronized (unsent) {
                unsent.add(new String[]{String.valueOf(type), content});
                batch = new ArrayList<>(unsent);
                // Taken and cleared in one locked step, so two concurrent calls don't send the
                // same entry twice; e.g. if A failed earlier, posting B sends A and B.
                unsent.clear();
            }
            for (final String[] entry : batch) {
                Map<String, String> params = new HashMap<>();
                params.put("type", entry[0]);
                params.put("log", entry[1]);
                // Each request also carries the host package name.
                params.put("pkg", context.getPackageName());
                PluginHttpClient.defaultClient().POST(LOG_URL, params, null, null,
                        new BaseHttpClient.HttpErrorCallBack() {
                            @Override
                            public void onException(URL url, Exception e) {
                                synchronized (unsent) {
                                    // Only a failure re-queues the entry; it goes out with the
                                    // next call and isn't retried on its own.
                                    unsent.add(entry);
                                }
                            }
                        });
            }
        }
    }
}
