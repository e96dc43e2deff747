/*
 * Appends timestamped login-flow messages to a file log under the app's cache directory, and
 * echoes each one to the general logger. The shared writer is built lazily by log on first use.
 * upload flushes and drops it, so the next log call builds a fresh writer that picks up the
 * current user ID and network. Both methods are synchronized on the class, so a flush never
 * interleaves with writer creation or a write.
 */
package app.util;

import android.text.TextUtils;

import app.log.qf.Logger;
import app.log.qf.QfLogConfig;
import app.log.qf.QfLogger;
import app.runtime.DeviceInfo;
import util.ContextHolder;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginLogger {

    public static final String LOG_PATH = "/log/login_log.txt";
    public static QfLogger logWriter;

    public static String getLogDir() {
        // Prefers the external cache directory, which can be null when external storage is
        // unavailable, and falls back to the internal cache otherwise.
        final File rootDir = ContextHolder.getContext().getExternalCacheDir();
        return (rootDir != null ? rootDir : ContextHolder.getContext().getCacheDir()).getAbsolutePath();
    }

    public synchronized static void upload() {
        Logger.info("LoginLogUtil", "upload");
        if (logWriter != null) {
            logWriter.flush();
        }
        logWriter = null;
    }

    public synchronized static void log(String message) {
        // Null or empty messages are dropped before any writer is created.
        if (TextUtils.isEmpty(message)) return;
        if (logWriter == null) {
            QfLogConfig config = new QfLogConfig.Builder()
                    .setLogType(108)
                    .setUid(UserPrefs.getUserId())
                    .withEncryptKey(null)
                    .setNetwork(DeviceInfo.getInstance().getNetwork())
                    .setPathLogFile(getLogDir() + LOG_PATH)
                    .build();
            logWriter = new QfLogger(config);
        }

        // Each line starts with local time to the millisecond and ends in CRLF.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Date time = new Date();
        logWriter.write("%s %s\r\n", dateFormat.format(time), message);
        Logger.info("LoginLogUtil", message);
    }
}
