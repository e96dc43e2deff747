/*
 * Gathers device identifiers, Base64-encodes them and keeps them in a sorted map under short keys.
 * The identifiers are the Android ID, a CPU serial parsed from /proc/cpuinfo and a system serial
 * prefixed with part of the device model. fillProperties fills a caller's map and stores a copy in
 * properties, which getProperties builds lazily through the shared INSTANCE. The CPU serial is
 * tried through three readers in turn. Each returns an empty string when nothing usable is found,
 * or EXCEPTION_VALUE when reading failed. buildJson copies the cached map, drops some keys, adds
 * ADB and optional Wi-Fi fields, and serializes the result to JSON.
 */
package device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.qf.Logger;
import com.sohu.qianfan.utils.StoragePaths;
import app.util2.IoUtil;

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
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 设备信息，全部使用Base64处理字符串编码
 */
public class DeviceInfo {

  public static final String TAG = "DeviceConstants";

  public final static String EM_KEY = "em";

  public final static String SM_KEY = "sm";
  public final static String DID_KEY = "did";
  public final static String CSN_KEY = "csn";
  public final static String DHW_KEY = "dhw";

  // 获取 CSN 时如果发生异常，则返回该字串
  public static final String EXCEPTION_VALUE = "Exception";
  public static final String UNKNOWN_VALUE = "unknown";
  public static final String SERIAL_KEY = "Serial";
  /**
   * Number of characters cut after the ": " separator when a serial is located inside a line
   * rather than on a line that starts with the key.
   */
  public static final int SERIAL_LENGTH = 17;
  /**
   * Regex for a serial made only of zeros, which each of the three readers turns into an empty
   * string.
   */
  public static final String ZEROS_PATTERN = "0+";

  public static final DeviceInfo INSTANCE = new DeviceInfo();

  /**
   * Sorted copy of the map last built by fillProperties. It is null until then, and getProperties
   * uses that null to decide whether to build it.
   */
  public TreeMap<String, String> properties;

  /**
   * Removes spaces, commas and plus signs, then URL-encodes the rest as UTF-8. For example, "ab
   * c/d" becomes "abc/d" and then "abc%2Fd". A null input gives "".
   */
  public static String encodeParam(String param) {
    if (param == null) {
      return "";
    }

    try {
      param = param.replaceAll(" ", "");
      param = param.replaceAll(",", "");
      param = param.replaceAll("\\+", "");
      param = URLEncoder.encode(param, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      //
    }

    return param;
  }

  // ////////////////////////////////////////////////////////
  // 通过 cat 进程读取 /proc/cpuinfo 获取 CSN
  // ///////////////////////////////////////////////////////

  public static String readSerialViaProcess() {
    // Collects all output of the cat process. If starting or reading fails, serial becomes
    // EXCEPTION_VALUE, but the cut below still overwrites it when the partial output holds a
    // serial.
    String output = "";
    String serial = "";
    Process process = null;
    InputStream is = null;
    try {
      String cmd[] = { "/system/bin/cat", "/proc/cpuinfo" };
      ProcessBuilder ps = new ProcessBuilder(cmd);
      process = ps.start();
      is = process.getInputStream();
      byte[] line = new byte[1024];
      int len;
      while ((len = is.read(line)) != -1) {
        output += new String(line, 0, len);
      }
    } catch (Exception ex) {
      Logger.log(TAG, ex.getMessage());
      serial = EXCEPTION_VALUE;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (process != null) {
          process.destroy();
        }
      } catch (IOException e) {
        Logger.log(TAG, e.getMessage());
      }
    }
    // When "Serial" is absent, beginPos is -1 and substring throws, leaving serial unchanged.
    // Substring also throws when fewer than SERIAL_LENGTH characters follow the separator.
    int keyPos = output.indexOf(SERIAL_KEY);
    int beginPos = keyPos == -1 ? -1 : output.indexOf(": ", keyPos) + 2;
    int endPos = beginPos + SERIAL_LENGTH;
    try {
      serial = output.substring(beginPos, endPos);
    } catch (Exception ex) {
      Logger.log(TAG, ex.getMessage());
    }
    // Removes line breaks that fall inside the fixed-length window.
    serial = serial.replace("\n", "");
    serial = serial.replace("\r", "");
    if (serial.matches(ZEROS_PATTERN)) {
      serial = "";
    }
    return serial;
  }

  /**
   * Reads /proc/cpuinfo line by line and stops at the first line that yields a serial. A line
   * starting with the key yields everything after its colon, trimmed. A line containing the key
   * elsewhere yields the fixed-length window after ": ". Failing to open or read the file gives
   * EXCEPTION_VALUE.
   */
  public static String readSerialFromFile() {
    String serial = "";
    BufferedReader br = null;
    FileInputStream ins = null;
    InputStreamReader ir = null;
    File file = new File("/proc/cpuinfo");
    String lastLine = null;
    try {
      ins = new FileInputStream(file);
      ir = new InputStreamReader(ins);
      br = new BufferedReader(ir);
      while ((lastLine = br.readLine()) != null) {
        lastLine = lastLine.trim();
        if (lastLine.startsWith(SERIAL_KEY)) {
          // Searching from index 6 skips the key itself, which is six characters long.
          int colonPos = lastLine.indexOf(":", 6);
          try {
            serial = lastLine.substring(colonPos + 1).trim();
            break;
          } catch (Exception ex) {
            continue;
          }
        } else {
          int serialPos = lastLine.indexOf(SERIAL_KEY);
          if (serialPos == -1) {
            continue;
          }
          int beginPos = lastLine.indexOf(": ", serialPos) + 2;
          int endPos = beginPos + SERIAL_LENGTH;
          try {
            serial = lastLine.substring(beginPos, endPos);
            break;
          } catch (Exception ex) {
            continue;
          }
        }
      }
    } catch (Exception ex) {
      Logger.log(TAG, ex.getMessage());
      serial = EXCEPTION_VALUE;
    } finally {
      IoUtil.closeQuietly(br);
      IoUtil.closeQuietly(ir);
      IoUtil.closeQuietly(ins);
    }

    serial = serial.trim();
    serial = serial.replace("\n", "");
    serial = serial.replace("\r", "");

    if (serial.matches(ZEROS_PATTERN)) {
      serial = "";
    }
    return serial;
  }

  /**
   * Same parsing as readSerialFromFile, with lines read through StoragePaths.readLines.
   */
  public static String readSerialFromCpuInfo() {
    String serial = "";
    List<String> list = null;
    try {
      list = StoragePaths.readLines("/proc/cpuinfo", "UTF-8");
    } catch (Exception ex) {
      Logger.log(TAG, ex.getMessage());

      // The list stays null, so the loop is skipped and EXCEPTION_VALUE is returned, which makes
      // getEncodedSerial try the next reader.
      serial = EXCEPTION_VALUE;
    }
    if (list != null) {
      for (String lastLine : list) {
        lastLine = lastLine.trim();
        if (lastLine.startsWith(SERIAL_KEY)) {
          final int colonPos = lastLine.indexOf(":", 6);
          try {
            serial = lastLine.substring(colonPos + 1).trim();
            break;
          } catch (Exception ex) {
            continue;
          }
        }
        // Reached only for lines that do not start with the key, because the branch above always
        // breaks or continues.
        final int serialPos = lastLine.indexOf(SERIAL_KEY);
        if (serialPos == -1) {
          continue;
        }
        final int beginPos = lastLine.indexOf(": ", serialPos) + 2;
        final int endPos = beginPos + SERIAL_LENGTH;
        try {
          serial = lastLine.substring(beginPos, endPos);
          break;
        } catch (Exception ex) {
          continue;
        }
      }
    }
    serial = serial.trim();
    serial = serial.replace("\n", "");
    serial = serial.replace("\r", "");

    if (serial.matches(ZEROS_PATTERN)) {
      serial = "";
    }
    return serial;
  }

  /**
   * Writes em, sm, did, dhw and csn into the caller's map, replacing any values under those keys
   * and keeping other entries such as poid, then caches a sorted copy in properties. em and sm
   * always get the fixed defaults below. The other three keep their defaults when a lookup finds
   * nothing.
   */
  public void fillProperties(@NonNull Context context, @NonNull TreeMap<String, String> map) {
    // 以下为默认值
    String em = "aW1laQ==";
    String sm = "aW1zaQ==";
    String did = "YW5kcm9pZF9pZA==";
    String dhw = "aHdzbg==";
    String csn = "Y3B1c24=";
    try {
      // An exception here also skips the csn and dhw lookups, so all three keep their defaults.
      String rawDid = Settings.System.getString(context.getContentResolver(), "android_id");
      if (!TextUtils.isEmpty(rawDid)) {
        did = Base64Util.encodeBase64(rawDid);
      }
      csn = getEncodedSerial(csn);

      dhw = getSerialNumber(dhw);
    } catch (Exception e) {
      Logger.logException(e);
    }

    map.put(EM_KEY, em);
    map.put(SM_KEY, sm);
    map.put(DID_KEY, did);
    map.put(DHW_KEY, dhw);
    map.put(CSN_KEY, csn);
    properties = new TreeMap<>(map);
  }

  /**
   * Tries the StoragePaths reader, then the direct file reader, then the cat process, moving on
   * while the result is empty or EXCEPTION_VALUE. The first usable serial goes through encodeParam
   * and then Base64. The passed-in csn comes back unchanged when all three readers fail.
   */
  public String getEncodedSerial(String csn) {
    String sn = "";
    sn = readSerialFromCpuInfo();
    if (TextUtils.isEmpty(sn) || EXCEPTION_VALUE.equals(sn)) {
      sn = readSerialFromFile();
    }
    if (TextUtils.isEmpty(sn) || EXCEPTION_VALUE.equals(sn)) {
      sn = readSerialViaProcess();
    }
    if (!TextUtils.isEmpty(sn) && !EXCEPTION_VALUE.equals(sn)) {
      csn = Base64Util.encodeBase64(encodeParam(sn));
    }
    return csn;
  }

  public TreeMap<String, String> getProperties(Context context) {
    // Builds the map only on the first call. After that the cached map is returned until
    // fillProperties runs again, for example from UnidManager.
    if (this.properties == null) {
      fillProperties(context, new TreeMap<String, String>());
    }
    return properties;
  }

  @Nullable
  public String buildJson(@NonNull Context context, boolean includeNetworkInfo) {
    TreeMap<String, String> initMap = getProperties(context);
    // Works on a copy so the removals and additions below leave properties unchanged.
    TreeMap<String, String> properties = new TreeMap<>(initMap);
    // poid is present only when fillProperties last ran on a map that already held it, as
    // UnidManager.fetchUnid and initUnid do.
    properties.remove("poid");
    properties.remove(DeviceInfo.EM_KEY);
    properties.remove(DeviceInfo.SM_KEY);

    // ude is "1" when the ADB setting is above zero and "0" otherwise; a missing setting reads as
    // 0.
    boolean isADB = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    String ude = isADB ? "1" : "0";
    properties.put("ude", ude);

    if (includeNetworkInfo) {
      WifiManager mgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      if (mgr != null) {
        // Any exception while reading the connection info is swallowed, and sd and bsd are then
        // left out.
        try {
          WifiInfo info = mgr.getConnectionInfo();
          String ssid = info.getSSID();
          String bssid = info.getBSSID();
          properties.put("sd", ssid);
          properties.put("bsd", bssid);
        } catch (Exception ignored) {
          //
        }
      }
    }

    // Stays null only when building the JSON throws.
    String result = null;
    try {
      JSONObject jsonObject = new JSONObject(properties);
      result = jsonObject.toString();
    } catch (Exception ignored) {
      // just ignore
    }
    return result;
  }

  // 通过 SystemProperties 获取序列号并拼接型号，反射失败时使用默认值
  public String getSerialNumber(String dhw) {
    // The model prefix is the last hyphen-separated part of Build.MODEL with spaces removed,
    // shortened so the joined string has at most 20 characters. For example, model "AB-X 12" gives
    // "X12", and with an 18-character serial only "X1" is kept, giving 20 characters. A serial
    // longer than 20 makes subLength negative, so substring throws and the serial is kept without
    // a prefix.
    String serial;
    try {
      Class<?> c = Class.forName("android.os.SystemProperties");
      Method get = c.getMethod("get", String.class, String.class);
      serial = (String) (get.invoke(c, "ro.serialno", UNKNOWN_VALUE));
      try {
        if (!UNKNOWN_VALUE.equals(serial)) {
          // 获取型号
          String model = Build.MODEL;
          model = model.replaceAll(" ", "");
          // With no hyphen in the model, split returns the whole model as its only element.
          String modelEnd = model.split("-")[model.split("-").length - 1];
          int modelLength = modelEnd.length();
          int serialLength = serial.length();
          if (modelLength + serialLength > 20) {
            int subLength = 20 - serialLength;
            modelEnd = modelEnd.substring(0, subLength);
            serial = modelEnd + serial;
          } else {
            serial = modelEnd + serial;
          }
        }
      } catch (Exception ignored) {
        // 拼接型号失败时保留原序列号
      }
    } catch (Exception e) {
      serial = dhw;
    }
    // A serial equal to UNKNOWN_VALUE returns the caller's default untouched, skipping the
    // encoding below.
    if (UNKNOWN_VALUE.equals(serial)) {
      return dhw;
    }
    serial = Base64Util.encodeBase64(encodeParam(serial));
    return serial;
  }

  /**
   * Returns the single eagerly created instance whose cached properties UnidManager also updates.
   */
  public static DeviceInfo getInstance() {
    return INSTANCE;
  }
}
