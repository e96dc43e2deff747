/*
 * Holds a single process-wide file logger whose methods all lock on the class: init creates it
 * once, log forwards entries to it, and release flushes and clears it so a later init starts a new
 * one. The type given to init also selects the file path through StoragePaths.
 */
package app.widget;

import android.os.Build;

import androidx.annotation.Nullable;

import app.log.qf.QfLogConfig;
import app.log.qf.QfLogger;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import app.util2.StoragePaths;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogHelper {

    public static final int LOG_TYPE_A = 122;
    public static final int LOG_TYPE_B = 123;
    public static final int LOG_TYPE_C = 124;
    public static final int LOG_TYPE_D = 125;
    public static final int LOG_TYPE_E = 126;
    public static final int LOG_TYPE_F = 128;

    public static QfLogger logger;

    /**
     * Calls before init or after release are silently dropped.
     */
    public static synchronized void log(Object... objects){
        if (logger != null) {
            logger.log(objects);
        }
    }

    public static synchronized void init(int type, @Nullable String anchorUid){
        // An existing logger is kept, so a second init with another type or anchor has no effect
        // until release.
        if (logger == null) {
            String uid = UserPrefs.getUserId();
            QfLogConfig config = new QfLogConfig.Builder()
                    .setLogType(type)
                    .setSver("6.1.07")
                    .setUid(uid)
                    .setAnchorUid(anchorUid==null?uid:anchorUid)
                    .setNetwork(DeviceInfo.getInstance().getNetworkType())
                    .setPathLogFile(StoragePaths.getPublishLogPath(type))
                    .disableCache()
                    .setFormatStr("#time # %s \n")
                    .setTimeDiff(false)
                    .build();
            logger = new QfLogger(config);

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            long ct = System.currentTimeMillis();
            Date ts = new Date(ct);
            // Writes one header line before any entries: local time with milliseconds, epoch
            // milliseconds, version string, user id, device model and network type.
            logger.write("%s # %s # %s # %s # %s # %s \n",
                    df.format(ts),
                    ct+"",
                    "6.1.07",
                    uid,
                    Build.MODEL,
                    DeviceInfo.getInstance().getNetworkType());
        }
    }

    public static synchronized void release(){
        if (logger != null) {
            logger.flush();
            logger = null;
        }
    }
}
