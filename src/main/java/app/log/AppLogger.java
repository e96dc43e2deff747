/*
 * Holds one process-wide QfLogger. init builds it once from the user id, anchor id, network type
 * and a level-based log path, then writes a header line; log forwards to it, and release flushes
 * and drops it. All three are synchronized on the class, and log calls made before init or after
 * release are dropped.
 */
package app.log;

import android.os.Build;

import androidx.annotation.Nullable;

import app.log.qf.QfLogConfig;
import app.log.qf.QfLogger;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import app.util2.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLogger {

    public static QfLogger logger;
    public static final int DEFAULT_LEVEL = 101;

    public static synchronized void log(Object... params) {
        if (logger != null)
            logger.log(params);
    }

    public static synchronized void init(int levelType, @Nullable String anchorUid) {
        // Repeated init calls are ignored until release clears the logger, so the first levelType
        // and anchorUid stick.
        if (logger == null) {
            final String uid = UserPrefs.getUserId();
            QfLogConfig config = new QfLogConfig.Builder()
                    .setLogType(levelType)
                    .setSver("6.1.07")
                    .setUid(uid)
                    .setAnchorUid(anchorUid == null ? uid : anchorUid)
                    .withEncryptKey(null)
                    .setNetwork(DeviceInfo.getInstance().getNetworkType())
                    .setPathLogFile(StoragePaths.getPublishLogPath(levelType))
                    .disableCache()
                    .setFormatStr("#time # %s \n")
                    .setTimeDiff(false)
                    .build();
            logger = new QfLogger(config);

            // head
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                    Locale.getDefault());
            long time = System.currentTimeMillis();
            String timeStr = formatter.format(new Date(time));
            // Header fields in order: formatted local time, raw epoch millis, the version string,
            // user id, device model and network type.
            logger.write("%s # %s # %s # %s # %s # %s \n",
                    timeStr,
                    time + "",
                    "6.1.07",
                    uid,
                    Build.MODEL,
                    DeviceInfo.getInstance().getNetworkType());
        }
    }

    public static synchronized void release() {
        if (logger != null) {
            logger.flush();
            logger = null;
        }
    }

}
