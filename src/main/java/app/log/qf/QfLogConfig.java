/*
 * Holds the settings for the log writer, built from a mutable Builder with chained setters. The
 * constructor copies the builder's fields and applies defaults and derived rules. It also
 * assembles extraParams, the sorted metadata: type, fileType, device model and OS, plus optional
 * sver, anchorUid, uid and network. Building changes the builder itself when encryption is on, so
 * a builder reused after build keeps zip on and fileType 2. toString prints a readable dump that
 * skips empty strings.
 */
package app.log.qf;

import android.os.Build;
import android.text.TextUtils;

import java.util.Set;
import java.util.TreeMap;

public class QfLogConfig {
    /**
     * Placeholder in formatStr that the logger replaces with a formatted timestamp or with elapsed
     * milliseconds.
     */
    public static final String TIME_TOKEN = "#time";

    public String pathLogFile;//日志文件名
    public String formatStr;//日志格式
    public String formatTimeStr = "yyyy-MM-dd HH:mm:ss.SSS";//时间格式，默认为yyyy-MM-dd HH:mm:ss.SSS
    public boolean isTimeDiff;//时间#time是否为时间差
    public boolean isZip;//日志文件是否压缩
    public boolean isEncryption;//日志是否需要加密
    public boolean isCacheEnabled;//是否支持日志缓存
    /**
     * Derived from whether a non-empty uid was set, not from a builder flag; the logger's setUid
     * keeps it in step later.
     */
    public boolean isUploadToServer;//是否上传日志文件(根据是否有uid作为标识)
    public boolean isDebugEnabled;//是否开启日志
    public String encryptKey;//加密因子
    /**
     * TreeMap keeps keys sorted, so toString lists the entries in key order.
     */
    public TreeMap<String, String> extraParams;
    public String uploadUrl = "https://log.example/saveWithFile.do";
    /**
     * Shared monitor object; this class itself never synchronizes on it.
     */
    public Object lock = new Object();

    public QfLogConfig(Builder builder) {
        pathLogFile = Builder.getPathLogFile(builder);
        formatStr = Builder.getFormatStr(builder);
        // An empty or null pattern keeps the default, so the builder cannot clear the time format.
        if (!TextUtils.isEmpty(Builder.getFormatTimeStr(builder)))
            formatTimeStr = Builder.getFormatTimeStr(builder);
        isTimeDiff = Builder.isTimeDiff(builder);
        isEncryption = Builder.isEncryption(builder);
        // Encryption writes fileType 2 and zip onto the builder before those values are read
        // below, so isZip and the fileType entry reflect the override. Example:
        // withEncryptKey("k") without enableZip still yields isZip true and fileType "2".
        if (isEncryption) {
            builder.setFileType(2);
            //加密默认需要压缩
            builder.enableZip();
        }
        isZip = Builder.isZip(builder);
        isCacheEnabled = Builder.isCacheEnabled(builder);
        isDebugEnabled = Builder.isDebugEnabled(builder);
        //如果没有设置加密因子，就用默认的加密因子
        if (!TextUtils.isEmpty(Builder.getEncryptKey(builder))) {
            encryptKey = Builder.getEncryptKey(builder);
        } else {
            encryptKey = "YOUR_ENCRYPT_KEY";
        }

        isUploadToServer = !TextUtils.isEmpty(Builder.getUid(builder));
        extraParams = new TreeMap<>();
        // logType and fileType are always present as decimal strings, "0" when unset; model and os
        // come from the device build info.
        extraParams.put("type", Builder.getLogType(builder) + "");
        extraParams.put("fileType", Builder.getFileType(builder) + "");
        extraParams.put("model", Build.MODEL);
        extraParams.put("os", "android " + Build.VERSION.RELEASE);
        // Optional entries are added only when non-empty, so absent values are left out rather
        // than stored as empty strings.
        if (!TextUtils.isEmpty(Builder.getSver(builder)))
            extraParams.put("sver", Builder.getSver(builder));
        if (!TextUtils.isEmpty(Builder.getAnchorUid(builder)))
            extraParams.put("anchorUid", Builder.getAnchorUid(builder));
        if (!TextUtils.isEmpty(Builder.getUid(builder)))
            extraParams.put("uid", Builder.getUid(builder));
        if (!TextUtils.isEmpty(Builder.getNetwork(builder)))
            extraParams.put("network", Builder.getNetwork(builder));
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer("===QfLogConfig===" + '\n');
        // String fields and extraParams entries with an empty key or value are skipped, while the
        // boolean flags are always printed.
        if (!TextUtils.isEmpty(pathLogFile))
            result.append(String.format("pathLogFile : %s\n", pathLogFile));
        if (!TextUtils.isEmpty(formatStr))
            result.append(String.format("formatStr : %s\n", formatStr));
        if (!TextUtils.isEmpty(formatTimeStr))
            result.append(String.format("formatTimeStr : %s\n", formatTimeStr));
        result.append(String.format("isTimeDiff : %s\n", isTimeDiff));
        result.append(String.format("isZip : %s\n", isZip));
        result.append(String.format("isEncryption : %s\n", isEncryption));
        result.append(String.format("isUploadToServer : %s\n", isUploadToServer));
        if (extraParams != null) {
            Set<String> keys = extraParams.keySet();
            for (String key : keys) {
                String value = extraParams.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                    result.append(String.format("%s : %s\n", key, value));
            }
        }
        result.append("===QfLogConfig===");
        return result.toString();
    }

    public static class Builder {
        public String pathLogFile;//日志文件名
        public String formatStr;//日志格式
        public String formatTimeStr;//时间格式，默认为yyyy-MM-dd HH:mm:ss.SSS
        public boolean timeDiff;//输出#time为时间差
        public boolean zip;//日志文件是否压缩
        public boolean encryption;//日志是否需要加密
        /**
         * Caching is on unless disableCache is called; every other flag defaults to false.
         */
        public boolean cacheEnabled = true;//是否支持日志缓存
        public boolean debugEnabled;//是否开启日志
        /**
         * Overwritten with 2 by the config constructor whenever encryption is on.
         */
        public int fileType = 0;//日志文件类型
        public String encryptKey;//加密因子
        public String uid;//账号信息，用来记录日志时用于标识
        public String sver;
        public String anchorUid;//主播id
        public String network;//网络信息
        public int logType;// 日志类型

        /**
         * Presets the same pattern as the config default, so the config keeps it unless
         * setFormatTimeStr supplies a non-empty one.
         */
        public Builder() {
            this.formatTimeStr = "yyyy-MM-dd HH:mm:ss.SSS";
        }

        /**
         * 保存日志文件名
         */
        public Builder setPathLogFile(String logFilePath) {
            this.pathLogFile = logFilePath;
            return this;
        }

        /**
         * 设置日志格式，#time会被替换为时间
         */
        public Builder setFormatStr(String formatStr) {
            this.formatStr = formatStr;
            return this;
        }

        /**
         * 设置日志时间格式，如果没有设置，默认为yyyy-MM-dd HH:mm:ss.SSS
         */
        public Builder setFormatTimeStr(String formatTimeStr) {
            this.formatTimeStr = formatTimeStr;
            return this;
        }

        /**
         * 设置日志时间输出为时间差，如果为true，则setFormatTimeStr设置的时间格式失效，
         * 输出当前日志时间与创建日志对象时的时间差
         */
        public Builder setTimeDiff(boolean isTimeDiff) {
            this.timeDiff = isTimeDiff;
            return this;
        }

        /**
         * 设置日志文件类型，默认为0
         */
        public Builder setFileType(int fileType) {
            this.fileType = fileType;
            return this;
        }

        /**
         * 设置zip压缩
         */
        public Builder enableZip() {
            this.zip = true;
            return this;
        }

        /**
         * 设置日志加密及加密因子
         */
        public Builder withEncryptKey(String encryptKey) {
            // The only setter that turns encryption on; the key may be empty, in which case the
            // config uses its default key.
            this.encryption = true;
            this.encryptKey = encryptKey;
            return this;
        }

        /**
         * 关闭日志缓存，默认为开启
         */
        public Builder disableCache() {
            this.cacheEnabled = false;
            return this;
        }

        /**
         * 开启日志
         * 默认为关闭
         */
        public Builder enableDebug() {
            this.debugEnabled = true;
            return this;
        }

        /**
         * 设置账号信息，记录日志对象属于。
         * 默认该字段为不设置，即本地记录时间日志，不上传至服务器
         *
         * @param uid 具体账号
         */
        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setSver(String sver) {
            this.sver = sver;
            return this;
        }

        /**
         * 设置主播id
         *
         * @param anchorUid 主播id
         */
        public Builder setAnchorUid(String anchorUid) {
            this.anchorUid = anchorUid;
            return this;
        }

        /**
         * 设置日志类型信息
         *
         * @param logType 日志类型
         */
        public Builder setLogType(int logType) {
            this.logType = logType;
            return this;
        }

        /**
         * 设置网络信息
         */
        public Builder setNetwork(String network) {
            this.network = network;
            return this;
        }

        /**
         * 创建日志配置对象
         */
        public QfLogConfig build() {
            // Each call makes a new config but may mutate this builder; see the encryption rule in
            // the config constructor.
            return new QfLogConfig(this);
        }

        /**
         * These static accessors only read the builder's public fields for the config constructor
         * and add no checks.
         */
        public static String getPathLogFile(Builder builder) {
            return builder.pathLogFile;
        }

        public static String getFormatStr(Builder builder) {
            return builder.formatStr;
        }

        public static int getLogType(Builder builder) {
            return builder.logType;
        }

        public static int getFileType(Builder builder) {
            return builder.fileType;
        }

        public static String getSver(Builder builder) {
            return builder.sver;
        }

        public static String getAnchorUid(Builder builder) {
            return builder.anchorUid;
        }

        public static String getNetwork(Builder builder) {
            return builder.network;
        }

        public static String getFormatTimeStr(Builder builder) {
            return builder.formatTimeStr;
        }

        public static boolean isTimeDiff(Builder builder) {
            return builder.timeDiff;
        }

        public static boolean isEncryption(Builder builder) {
            return builder.encryption;
        }

        public static boolean isZip(Builder builder) {
            return builder.zip;
        }

        public static boolean isCacheEnabled(Builder builder) {
            return builder.cacheEnabled;
        }

        public static boolean isDebugEnabled(Builder builder) {
            return builder.debugEnabled;
        }

        public static String getEncryptKey(Builder builder) {
            return builder.encryptKey;
        }

        public static String getUid(Builder builder) {
            return builder.uid;
        }
    }
}
