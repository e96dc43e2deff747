/*
 * Produces a device identifier once per process and persists it in the default preferences,
 * reusing the stored value on later runs. On the first run it joins the telephony device and
 * subscriber IDs, a CPU serial from /proc/cpuinfo and the system serial property, and hashes the
 * result with MD5. If all four parts are empty, it hashes a random UUID instead. idSource records
 * whether the cache, the device values or the UUID produced the value. The CPU serial is tried
 * through three readers in turn, and the next reader runs only when the previous one returned the
 * error marker.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.prefs.PreferenceBridge;
import com.sohu.qianfan.base.QianFanContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import util.Md5Util;

/**
 * 设备识别类
 * 使用imei、imsi、cpu serial、系统serial等信息生成唯一id并保存,已保存的id优先
 */

public class DeviceIdentifier {

    public static final String CELL_UNID_KEY = "KEY_CELL_UNID";

    /**
     * Values reported by getIdSource. The field starts at SOURCE_UUID and loadOrCreateId replaces
     * it.
     */
    public static final int SOURCE_UUID = 0x00;
    public static final int SOURCE_DEVICE = 0x01;
    public static final int SOURCE_CACHE = 0x02;

    private static final String TAG = "DeviceConstants";
    private static volatile DeviceIdentifier INSTANCE;
    /**
     * Marker the serial readers return when reading fails, distinct from an empty string, which
     * means no serial was found.
     */
    private static final String ERROR_VALUE = "Exception";
    private static final String SERIAL_KEY = "Serial";
    /**
     * Number of characters taken after the "Serial" key when the key appears mid-line or in cat
     * output.
     */
    private static final int SERIAL_LENGTH = 17;

    /**
     * Matches strings made only of zeros, which the readers treat as no serial.
     */
    private static final String ZERO_PATTERN = "0+";
    private static final String UNKNOWN_VALUE = "unknown";

    private String uniqueId;
    private String subscriberId;
    private String deviceId;
    private String buildSerial;
    private String cpuSerial;

    private int cacheHits = 0;
    private int deviceHits = 0;

    private int idSource = DeviceIdentifier.SOURCE_UUID;
    private Context appContext;

    /**
     * All loading or generation happens at construction, so the first getInstance call may read
     * files, start a process and write preferences.
     */
    private DeviceIdentifier() {
        appContext = QianFanContext.getInstance();
        initialize();
    }

    public static DeviceIdentifier getInstance() {
        // Double-checked locking on the volatile field, so other threads see a fully built
        // instance.
        if (INSTANCE == null) {
            synchronized (DeviceIdentifier.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceIdentifier();
                }
            }
        }

        return INSTANCE;
    }

    private void initialize() {
        loadOrCreateId(appContext);
    }

    /**
     * 获取设备唯一ID
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 获取唯一ID的来源
     */
    public int getIdSource() {
        return idSource;
    }

    /**
     * Turns spaces and commas into hyphens before UTF-8 URL encoding, and null becomes an empty
     * string; e.g. "AB 12,3" becomes "AB-12-3".
     */
    private static String urlEncodeValue(String value) {
        if (value == null) {
            value = "";
        } else {
            try {
                value = value.replaceAll(" ", "-");
                value = value.replaceAll(",", "-");
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
            }
        }
        return value;
    }

    private String trimSpaces(String val) {
        // Removes every space, not only the outer ones. Null or empty input gives an empty string,
        // so a missing part adds nothing to the joined text.
        return TextUtils.isEmpty(val) ? "" : val.trim().replaceAll(" ", "");
    }

    private void loadOrCreateId(Context context) {

        String cachedIdentifier = PreferenceBridge
                .getDefault(DeviceIdentifier.CELL_UNID_KEY, "");

        // A stored value wins, so the ID stays the same across launches even if the hardware
        // values change.
        if (!TextUtils.isEmpty(cachedIdentifier)) {
            uniqueId = cachedIdentifier;
            setIdSource(SOURCE_CACHE);
        } else {
            String deviceId = null;
            String subscriberId = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the telephony service both values stay null and add nothing.
            if (tm != null) {
                deviceId = tm.getDeviceId();
                subscriberId = tm.getSubscriberId();
            }
            String cpuserialid = getDeviceSerial();
            String buildSerial = readSystemSerialProp(context);
            // The parts are joined in order: device ID, subscriber ID, CPU serial, system serial.
            // E.g. if only a CPU serial "abc" is present, the ID is the MD5 of "abc".
            StringBuilder rawIdentifier = new StringBuilder(trimSpaces(deviceId))
                    .append(trimSpaces(subscriberId))
                    .append(trimSpaces(cpuserialid))
                    .append(trimSpaces(buildSerial));

            String hashedIdentifier = "";
            // The random UUID is used only when every part is empty, so that path gives a
            // different ID each time one is generated.
            if (!TextUtils.isEmpty(rawIdentifier.toString())) {
                hashedIdentifier = Md5Util.md5String(rawIdentifier.toString());
                setIdSource(SOURCE_DEVICE);
            } else {
                hashedIdentifier = Md5Util.md5String(UUID.randomUUID()
                        .toString());
                setIdSource(SOURCE_UUID);
            }

            uniqueId = hashedIdentifier;

            // Saving the value here is what makes the cached branch hit on the next construction.
            PreferenceBridge.putDefault(DeviceIdentifier.CELL_UNID_KEY, (Object) uniqueId);
        }
    }

    private void setIdSource(int source) {
        idSource = source;
    }

    private String getDeviceSerial() {
        // Fallback chain: a helper-based read, then a direct stream read, then a cat subprocess.
        // An empty result (no serial, or all zeros) ends the chain; only the error marker moves on
        // to the next reader.
        String result = readCpuSerial();
        if (ERROR_VALUE.equals(result)) {
            result = readSerialFromProcFile();
        }
        if (ERROR_VALUE.equals(result)) {
            result = readSerialViaCat();
        }
        // The error marker is mapped to an empty string so it never enters the identifier.
        return ERROR_VALUE.equals(result) ? "" : result;
    }

    private static String readCpuSerial() {
        String result = "";
        List<String> lines = null;
        try {
            lines = StoragePaths.readLines("/proc/cpuinfo", "UTF-8");
        } catch (Exception e) {
            AppLogger.e(TAG, e.getMessage());
            result = ERROR_VALUE;
        }

        if (lines != null) {
            for (String line : lines) {
                String trim = line.trim();
                // A line that starts with the key is split after the first colon that follows the
                // key; e.g. "Serial : 0a1b" gives "0a1b".
                if (trim.startsWith(SERIAL_KEY)) {
                    int indexOfColon = trim.indexOf(":", SERIAL_KEY.length()) + 1;
                    try {
                        result = trim.substring(indexOfColon).trim();
                        break;
                    } catch (Exception e) {
                    }
                } else {
                    // When the key appears elsewhere in a line, SERIAL_LENGTH characters after the
                    // next ": " are taken. If the line is too short, substring throws, the line is
                    // skipped and the scan goes on.
                    int idxSerial = trim.indexOf(SERIAL_KEY);
                    if (idxSerial != -1) {
                        int start = trim.indexOf(": ", idxSerial) + 2;
                        int end = start + SERIAL_LENGTH;
                        try {
                            result = trim.substring(start, end);
                            break;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // remove line breaks, pattern matching
        result = result.trim();
        result = result.replace("\n", "");
        result = result.replace("\r", "");
        if (result.matches(ZERO_PATTERN)) {
            // the serial number is 0 or 0000000000000000
            result = "";
        } else {
            Log.e(TAG, "getCPUSerialNumberFromFile =" + result);
        }

        return result;
    }

    /**
     * 读cpu serial number
     *
     * @return 未找到时返回空字符串，读取出错时返回Exception
     */
    public static String readSerialFromProcFile() {
        // Parses the same way as readCpuSerial but reads the file line by line itself. Any failure
        // to open or read it returns the error marker, and the readers are closed in the finally
        // block either way.
        FileInputStream in = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        String result = "";
        try {

            File file = new File("/proc/cpuinfo");
            in = new FileInputStream(file);
            isr = new InputStreamReader(in);
            bufferedReader = new BufferedReader(isr);
            String line;
            while((line = bufferedReader.readLine()) != null) {
                String trim = line.trim();
                if (trim.startsWith(SERIAL_KEY)) {
                    int indexOfColon = trim.indexOf(":", SERIAL_KEY.length()) + 1;
                    try {
                        result = trim.substring(indexOfColon).trim();
                        break;
                    } catch (Exception e) {
                    }
                } else {
                    int idxSerial = trim.indexOf(SERIAL_KEY);
                    if (idxSerial != -1) {
                        int start = trim.indexOf(": ", idxSerial) + 2;
                        int end = start + SERIAL_LENGTH;
                        try {
                            result = trim.substring(start, end);
                            break;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(TAG, e.getMessage());
            result = ERROR_VALUE;
        } finally {
            try {
                if(bufferedReader != null) {
                    bufferedReader.close();
                }
                if(isr != null) {
                    isr.close();
                }
                if(in != null) {
                    in.close();
                }
            } catch(IOException ex) {
                AppLogger.e(TAG, ex.getMessage());
            }
        }

        // remove line breaks, pattern matching
        result = result.trim();
        result = result.replace("\n", "");
        result = result.replace("\r", "");
        if (result.matches(ZERO_PATTERN)) {
            // the serial number is 0 or 0000000000000000
            result = "";
        }

        return result;
    }

    /**
     * 通过cat命令读取 cpu serialid
     */
    public static String readSerialViaCat() {
        // Runs cat on /proc/cpuinfo and collects the whole output before searching it, then takes
        // SERIAL_LENGTH characters after the first ": " that follows the first "Serial".
        String result = "";
        InputStream in = null;
        String output = "";
        Process process = null;
        byte[] line = new byte[1024];
        String[] params = {"/system/bin/cat", "/proc/cpuinfo"};
        try {
            // 使用java底层进程API获取cat进程及相关信息
            ProcessBuilder pb = new ProcessBuilder(params);
            process = pb.start();
            in = process.getInputStream();
            // 读取进程获取的信息
            int len;
            while ((len = in.read(line)) != -1) {
                output += new String(line, 0, len);
            }

        } catch (Exception e) {
            AppLogger.e(TAG, e.getMessage());
            result = ERROR_VALUE;
        } finally {
            try {

                if (in != null) {
                    in.close();
                }
                if (process != null) {
                    // The subprocess is destroyed once its output has been read.
                    process.destroy();
                }
            } catch (IOException e2) {
                AppLogger.e(TAG, e2.getMessage());
            }
        }
        int indexOfColon = output.indexOf(SERIAL_KEY);
        // When the key is missing, start is -1 and substring throws. The catch logs it and result
        // keeps its earlier value: empty, or the error marker if the read failed.
        int start = indexOfColon == -1 ? -1 : output.indexOf(": ", indexOfColon) + 2;
        int end = start + SERIAL_LENGTH;
        try {
            result = output.substring(start, end);
        } catch (Exception e) {
            AppLogger.e(TAG, e.getMessage());
        }
        // remove line breaks, pattern matching
        result = result.replace("\n", "");
        result = result.replace("\r", "");
        if (result.matches(ZERO_PATTERN)) {
            // the serial number is 0 or 0000000000000000
            result = "";
        }
        return result;
    }


    /**
     * 读取系统的SystemProperites属性
     */
    private String readSystemSerialProp(Context context) {

        // Reads ro.serialno through reflection on the hidden SystemProperties class, with
        // "unknown" as the default. A known serial gets the last hyphen-separated part of the
        // device model prepended, cut so the total fits 20 characters; e.g. model "AB-X1" and
        // serial "S123" give "X1S123". If the serial alone is longer than 20, substring throws and
        // the catch keeps the bare serial.
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
            if (!UNKNOWN_VALUE.equals(serial)) {
                String models[] = Build.MODEL.replaceAll(" ", "").split("-");
                String prefix = models[models.length - 1];
                int freeNum = 20 - serial.length();
                if (prefix.length() + serial.length() > 20)// 如果可能id的长度大于20,从model中截取至20
                    prefix = prefix.substring(0, freeNum);
                serial = prefix + serial;
            }
        } catch (Exception e) {
        }
        // "unknown" gives null, which trimSpaces turns into an empty string. Anything else is
        // URL-encoded, and a null left by a failed reflection call becomes an empty string.
        return UNKNOWN_VALUE.equals(serial) ? null : urlEncodeValue(serial);
    }
}
