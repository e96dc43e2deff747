/*
 * Sends log lines to the log client, tagged with an app name built from a version string. The
 * process shares one instance from getInstance, and its fixed pool of two threads runs the init
 * and upload tasks. init must come first: it stores the context, builds the app name, sets up the
 * client and queues the init task, and any later init call only restarts the client. The log
 * methods pass plain strings or JSON text to the client with the stored app name and never throw
 * to the caller.
 */
package com.ksyun.media.player.log;

import android.content.Context;
import android.os.Handler;

import com.ksy.statlibrary.log.LogClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LogReporter {
    private static LogReporter instance = null;
    private ExecutorService executor;
    private String appName;
    /**
     * Set by the first init, so later init calls restart the client instead of setting it up
     * again.
     */
    private boolean initialized;
    private Context context;

    public static LogReporter getInstance() {
        synchronized (LogReporter.class) {
            if (instance == null) {
                instance = new LogReporter();
            }
            return instance;
        }
    }

    private LogReporter() {
        executor = Executors.newFixedThreadPool(2);
        initialized = false;
    }

    public void init(Context context, Handler handler, String versionName) {
        if (initialized) {
            LogClient.getInstance().start();
        } else {
            this.context = context;
            // A null versionName gives a null app name, which the log methods then pass to the
            // client as is.
            appName = buildAppName(versionName);
            LogClient.getInstance(context).init("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
            LogClient.getInstance().setTIMER_INTERVAL(120000L);
            // Runs on the pool, so init returns before this task finishes.
            executor.execute(new InitTask(handler, context));
            initialized = true;
        }
    }

    public void upload(Handler handler) {
        if (executor != null) {
            executor.execute(new UploadTask(handler));
        }
    }

    public void log(String data) {
        if (data != null) {
            try {
                // Any exception from the client is printed and swallowed, and a null string is
                // ignored, so callers never see a failure.
                LogClient.getInstance().put(data, appName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void logJson(JSONObject json) {
        if (json != null) {
            try {
                LogClient.getInstance().put(json.toString(), appName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void logJson(JSONObject json, boolean forceUpload) {
        if (json != null) {
            try {
                // Passes forceUpload to the three-argument put, which the overload above leaves
                // out.
                LogClient.getInstance().put(json.toString(), appName, forceUpload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Turns a version like "1.2.3" into "ksyplayer_android_123"
    private String buildAppName(String versionName) {
        if (versionName == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // split drops trailing empty pieces but keeps inner ones as empty strings, so "1..2" gives
        // the prefix followed by "12"; a version with no dot is appended whole.
        String[] version = versionName.split("\\.");
        stringBuffer.append("ksyplayer_android_");
        for (int i = 0; i < version.length; i++) {
            stringBuffer.append(version[i]);
        }
        return stringBuffer.toString();
    }
}
