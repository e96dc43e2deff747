/*
 * Appends timestamped entries to a log file through one shared logger. The logger is created on
 * the first write and dropped by closeLogger after a flush, so the next write builds a fresh one
 * with the current user id and network type. Both methods synchronize on the class.
 */
package app.util2;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.log.qf.QfLogConfig;
import app.log.qf.QfLogger;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;

public class LogWriter {

    public static QfLogger logger;

    public synchronized static void closeLogger() {
        if(logger == null) {
            return;
        }

        logger.flush();
        logger = null;
    }

    public synchronized static void writeLog(String from, String message) {

        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(message)) {
            return;
        }

        if (logger == null) {
            QfLogConfig logConfig = new QfLogConfig.Builder()
                    .setLogType(109)
                    .setSver("6.1.07")
                    .setUid(UserPrefs.getUserId()) // 用户ID
                    .setAnchorUid(UserPrefs.getUserId())
                    .withEncryptKey(null)
                    .setNetwork(DeviceInfo.getInstance().getNetworkType())
                    .setPathLogFile(StoragePaths.getBindLogPath()) // 日志存储路径
                    .build();
            logger = new QfLogger(logConfig);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        Date now = new Date();
        // {时间}{内容}\r\n
        logger.write("%s%s\r\n", simpleDateFormat.format(now), message);
        // {时间}#{上一页面}#{是否登录}#
        logger.write("%s#%s#%s#\r\n", simpleDateFormat.format(now), from,
                TextUtils.isEmpty(UserPrefs.loadMobile()) ? "0" : "1");
    }

}
