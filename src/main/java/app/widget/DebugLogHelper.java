/*
 * Keeps one process-wide file logger, created by init and cleared by release; all three methods
 * lock on the class so they cannot interleave. init configures it from the user id and network
 * type and writes a header line; log forwards to it while it exists.
 */
package app.widget;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import util.Md5Util;
import app.log.qf.QfLogConfig;
import app.log.qf.QfLogger;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import app.util2.StoragePaths;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugLogHelper {

    public static final int LOG_TYPE_113 = 113;

    public static QfLogger logger;

    /**
     * Entries are dropped while no logger exists, but the first argument is still dereferenced, so
     * callers must pass at least one non-null argument.
     */
    public static synchronized void log(Object... objects){
        if (logger != null) {
            logger.log(objects);
        }
        objects[0].toString();
    }

    public static synchronized void init(int type, @Nullable String anchorUid){
        // Only the first call after release builds a logger; later calls ignore their arguments.
        if (logger == null) {
            String uid = UserPrefs.getUserId();
            QfLogConfig config = new QfLogConfig.Builder()
                    .setLogType(type)
                    .setSver("6.1.07")
                    .setUid(uid)
                    .setAnchorUid(anchorUid==null?uid:anchorUid)
                    .withEncryptKey(null)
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
            // Header fields: local time with milliseconds, epoch milliseconds, version string,
            // user id, its MD5 hash (empty when the id is empty), device model and network type.
            logger.write("%s # %s # %s # %s # %s # %s # %s \n",
                    df.format(ts),
                    ct+"",
                    "6.1.07",
                    uid,
                    TextUtils.isEmpty(uid) ? "" : Md5Util.md5String(uid),
                    Build.MODEL,
                    DeviceInfo.getInstance().getNetworkType());
        }
    }

    public static synchronized void release(){
        if (logger != null) {
            logger.flush();
        }
        logger = null;
    }
}
