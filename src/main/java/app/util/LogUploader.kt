/*
 * Writes log lines to one file per numeric type through QfLogger, while the companion keeps at
 * most one open LogUploader per type in loggerMap. log creates an unzipped uploader the first time
 * a type is used, start closes any existing one and replaces it, and stop closes it and removes
 * it. The companion functions synchronize on the companion, and write and close synchronize on the
 * instance.
 */
package app.util

import app.log.qf.QfLogConfig
import app.log.qf.QfLogger
import app.log.qf.Logger
import app.runtime.DeviceInfo
import util.ContextHolder

/**
 * 日志采集
 */
class LogUploader(type: Int, anchorId: String?, isZip: Boolean) {

    /**
     * Resolves to <external cache or internal cache>/log/<type>.txt, e.g. .../log/5.txt for type
     * 5; the internal cache is used when the external one is null.
     */
    private val logPath: Lazy<String> = lazy {
        val logDir = ContextHolder.getContext().externalCacheDir ?: ContextHolder.getContext().cacheDir
        logDir.absolutePath + "/log/" + type + ".txt"
    }
    val path: String get() = logPath.value

    private var writer: QfLogger? = null

    init {
        val tUid = UserPrefs.getUserId()
        val network = DeviceInfo.getInstance().network
        val sver = DeviceInfo.getInstance().version
        val builder = QfLogConfig.Builder()
                .setLogType(type)
                .setSver(sver)
                .setUid(tUid)
                .setAnchorUid(anchorId)
                .setNetwork(network)
                .enableDebug()
                .setPathLogFile(path)
                .setFormatStr("#time# %s \n")
                .setTimeDiff(false)
        if (isZip) {
            builder.enableZip()
        }
        writer = QfLogger(builder.build())
    }

    @Synchronized
    fun write(log: String) {
        writer?.log(log)
    }

    @Synchronized
    fun close() {
        writer?.flush()
        // After close, write does nothing because writer is null.
        writer = null
    }


    companion object {
        const val MAX_LOG_SIZE = 230
        @JvmStatic
        val loggerMap = HashMap<Int, LogUploader>()

        @JvmStatic
        @Synchronized
        fun log(type: Int?, rid: String?, log: String) {
            // A null type skips both the file write and the Logger call.
            type?.apply {
                if (loggerMap.containsKey(type).not()) {
                    loggerMap[type] = LogUploader(type, rid, false)
                }
                loggerMap[type]?.write(log)
                Logger.log("LogUploader", "$type ->$log")
            }
        }

        @JvmStatic
        @Synchronized
        fun start(type: Int, anchorId: String?, isZip: Boolean = false) {
            loggerMap[type]?.close()
            loggerMap[type] = LogUploader(type, anchorId, isZip)
        }

        @JvmStatic
        @Synchronized
        fun stop(type: Int) {
            loggerMap[type]?.close()
            loggerMap.remove(type)
        }
    }

}
