/*
 * Gathers device, network and app details when constructed and serialises them in toString as a
 * query string with one- or two-letter keys, leaving out empty values. The constructor reads
 * display size, SIM operator, line number, app update time, a stored id, IMEI and IMSI through
 * PreferenceHelper, network type, cell location, Wi-Fi MAC and two ids from DeviceUUIDUtils.
 * getImei and getImsi treat the stored default value as "not yet saved": they query the phone,
 * fall back to a random UUID and store the result. getGid builds a prefixed flag-and-digest id
 * from the fields the constructor collected.
 */
package com.sohu.android.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sohu.android.plugin.FrameworkBuild;
import com.sohu.android.plugin.helper.PreferenceHelper;
import com.sohu.android.plugin.network.PluginHttpClient;

import java.net.URLEncoder;
import java.util.UUID;

public class ScookieInfo {
	private String product;
	private String cached_id;
	private String imei;
	private String imsi;
	private String network;
	private String lac_cid;
	private String mac;
    private int screenWidth;
    private int screenHeight;
    private String productId;
    private String simOperator;
    private String phoneNumber;
    private String frameworkVersion;
    private String lastUpdateTime;
	private String clientName = "STEAMER";
	private String deviceUuid;
	private String sessionUuid;

	public static final String NETWORK_WIFI = "wifi";
	public static final String DEFAULT_IMEI = "000000000000000";
	public static final String DEFAULT_IMSI = "00000000000000";
	public static final String NETWORK_GPRS = "gprs";
	public static final String NETWORK_UNKNOWN = "unknown";
	
	@SuppressWarnings("deprecation")
	public ScookieInfo(Context context, String product, String productId) {
		this.productId = productId;
		this.product = product;
		// Also writes the product id into PluginHttpClient's static field, so each construction
		// changes that shared value.
		PluginHttpClient.productID = productId;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        TelephonyManager manager = (TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE);
        this.simOperator = manager.getSimOperatorName();
        this.phoneNumber = manager.getLine1Number();
        this.frameworkVersion = String.valueOf(FrameworkBuild.FRAMEWORK_VERSION);
        // Read only on API 9 and later; on older releases it stays null and toString leaves it
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	this.lastUpdateTime = String.valueOf(getPackageInfo(context).lastUpdateTime);
        }
        this.cached_id = PreferenceHelper.getInstance(context).getSteamerId();
		this.imei = getImei(context);
		this.imsi = getImsi(context);
		this.network = getNetType(context);
		this.lac_cid = getCellInfo(context);
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if(info != null){				
				mac = info.getMacAddress();
			}
		} catch (Exception e) {
			// A failing Wi-Fi service leaves mac empty and a null connection info leaves it null;
			// toString leaves out either one.
			mac = "";
		}
		this.deviceUuid = DeviceUUIDUtils.getGUDID(context);
		this.sessionUuid = DeviceUUIDUtils.getGUSID(context);
	}

	/**
	 * Writes name and value together only when the value is non-empty, so if product is empty the
	 * string starts with "&b=". Values are appended without URL encoding.
	 */
	private void appendParam(StringBuffer buffer, String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			buffer.append(name);
			buffer.append(value);
		}
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		appendParam(buffer, "a=", product);
		appendParam(buffer, "&b=", cached_id);
		appendParam(buffer, "&c=", deviceUuid);
		appendParam(buffer, "&d=", sessionUuid);
		appendParam(buffer, "&e=", frameworkVersion);
		appendParam(buffer, "&f=", "Android");
		appendParam(buffer, "&g=", Build.VERSION.RELEASE);
		// Never empty, for example "1080x1920", so h is always present.
		appendParam(buffer, "&h=", String.valueOf(screenWidth) + "x" + screenHeight);
		appendParam(buffer, "&i=", Build.MODEL);
		appendParam(buffer, "&j=", clientName);
		appendParam(buffer, "&k=", simOperator);
		appendParam(buffer, "&m=", lac_cid);
		appendParam(buffer, "&q=", network);
		appendParam(buffer, "&r=", lastUpdateTime);
		appendParam(buffer, "&u=", productId);
		appendParam(buffer, "&w=", phoneNumber);
		appendParam(buffer, "&ma=", mac);
		
		// The device and session ids appear twice, under c/d and again under gd/gs.
		appendParam(buffer, "&gd=", deviceUuid);
		appendParam(buffer, "&gs=", sessionUuid);
		return buffer.toString();
	}
	
	/**
	 * Returns "" for an empty id, the id "0" or any encoding failure; otherwise it returns the id
	 * as UTF-8 bytes, Base64-encoded and then URL-encoded.
	 */
	public static String getP1(Context context) {
		String temp = null;
		try {
			temp = getSteamerID(context);
			if (!TextUtils.isEmpty(temp) && !temp.equals("0")) {
				return URLEncoder.encode(new String(Base64.encode(temp.getBytes("utf-8"))), "utf-8");
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
	
	/**
	 * Kept for the life of the process and re-read from preferences only while empty.
	 */
	private static String steamerId;
	public static String getSteamerID(Context context) {
		if (TextUtils.isEmpty(steamerId)) {
			steamerId = PreferenceHelper.getInstance(context).getSteamerId();
		}
		return steamerId;
	}
	
	public static String getImei(Context context) {
		String imei = PreferenceHelper.getInstance(context).getImei();
		// A stored value equal to DEFAULT_IMEI means none has been saved yet; any other stored
		// value is passed through PersonalEncryption.decode.
		if (imei.equals(DEFAULT_IMEI)) {
			try {
				imei = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
			}
			// An empty device id, or one equal to the default, is replaced by a random UUID before
			// it is stored.
			if (TextUtils.isEmpty(imei) || imei.equals(DEFAULT_IMEI)) {
				imei = String.valueOf(UUID.randomUUID());
			}
			setImei(context, imei);
		} else {
			imei = PersonalEncryption.decode(imei);
		}
		// A null decode result falls back to DEFAULT_IMEI.
		if (imei == null) {
			imei = DEFAULT_IMEI;
		}
		return imei;
	}
	
	public static void setImei(Context context, String imei) {
		if (imei != null) {
			PersonalEncryption.encode(imei);
		}
		PreferenceHelper.getInstance(context).edit().putImei(imei).commit();
	}
	
	public static String getImsi(Context context) {
		String imsi = PreferenceHelper.getInstance(context).getImsi();
		// Same flow as getImei, using the subscriber id and DEFAULT_IMSI.
		if (imsi.equals(DEFAULT_IMSI)) {
			try {
				imsi = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			} catch (Exception e) {
			}
			if (TextUtils.isEmpty(imsi) || imsi.equals(DEFAULT_IMSI)) {
				imsi = String.valueOf(UUID.randomUUID());
			}
			setImsi(context, imsi);
		} else {
			imsi = PersonalEncryption.decode(imsi);
		}
		if (imsi == null) {
			imsi = DEFAULT_IMSI;
		}
		return imsi;
	}
	
	public static void setImsi(Context context, String imsi) {
		if (imsi != null) {
			PersonalEncryption.encode(imsi);
		}
		PreferenceHelper.getInstance(context).edit().putImsi(imsi).commit();
	}

	/**
	 * 返回网络类型：wifi、移动网络的接入点名称或 unknown
	 */
	public static String getNetType(Context context) {
		String netType = NETWORK_UNKNOWN;
		try {
            ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            if (null != connMgr) {
                NetworkInfo netInfo = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                // Wi-Fi wins when both are up; a mobile connection returns its extra info, which
                // may be null; with neither connected the result is "unknown".
                if (null != wifiInfo && wifiInfo.isConnectedOrConnecting()) {
                    netType = NETWORK_WIFI;
                } else if (null != netInfo && netInfo.isConnectedOrConnecting()) {
                    netType = netInfo.getExtraInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            netType = NETWORK_UNKNOWN;
        }
		
		return netType;
	}

	/**
	 * 获取lac cid信息
	 */
	private String getCellInfo(Context context) {
		int cid = 0;
		int lac = 0;
		String cellInfo = "";
		try {
			TelephonyManager mTelNet = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLoc = mTelNet.getCellLocation();
			GsmCellLocation gsmCell = null;
			CdmaCellLocation cdmCell = null;
			if (cellLoc instanceof GsmCellLocation) {
				gsmCell = (GsmCellLocation) cellLoc;
				if (null != gsmCell) {
					cid = gsmCell.getCid();
					lac = gsmCell.getLac();
					if (cid > 0) {
						cellInfo = String.valueOf(cid) + ","
								+ String.valueOf(lac);
					}
				}
			} else if (cellLoc instanceof CdmaCellLocation) {
				cdmCell = (CdmaCellLocation) cellLoc;
				if (null != cdmCell) {
					int bid, bla, blo;
					bid = cdmCell.getBaseStationId();
					bla = cdmCell.getBaseStationLatitude();
					blo = cdmCell.getBaseStationLongitude();
					if (bid > 0) {
						cellInfo = String.valueOf(bid) + ","
								+ String.valueOf(bla) + ","
								+ String.valueOf(blo);
					}
				}
			}
		} catch (Exception e) {
		}
		return "S" + cellInfo;
	}
	
	/**
	 * Builds the same value as CrashReporter's device uuid: Android ID hash in the high 64 bits,
	 * device and serial hashes packed into the low 64.
	 */
	public String getUUID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();// 设备唯一标示
		return deviceId;
	}
	
	/**
	 * Builds the gid like CrashReporter, but from the fields cached by the constructor and with
	 * MD5Utils.MD5 instead of hexdigest32.
	 */
	public String getGid(Context context) {
		String uuid = getUUID(context);
	
		String OBFUSCATE_ID_FLAG = TextUtils.isEmpty(imei) ? "0" : "1";
		OBFUSCATE_ID_FLAG += (TextUtils.isEmpty(imsi) ? "0" : "1");
		OBFUSCATE_ID_FLAG += (TextUtils.isEmpty(mac) ? "0" : "1");
		OBFUSCATE_ID_FLAG += (TextUtils.isEmpty(uuid) ? "0" : "1");
		
		StringBuilder builder = new StringBuilder();
		// GID格式：固定前缀 + OBFUSCATE_ID_FLAG + OBFUSCATE_ID
		String gid = "02ffff1106" + OBFUSCATE_ID_FLAG;
		String obfuscateStr;
		// Hashes imei, imsi and mac together when any of them is non-empty; the uuid is hashed
		// only when all three are empty.
		if(!TextUtils.isEmpty(imei) || !TextUtils.isEmpty(imsi) || !TextUtils.isEmpty(mac)){
			obfuscateStr = imei + imsi + mac;			
			builder.append(MD5Utils.MD5(obfuscateStr));
		}else{
			builder.append(MD5Utils.MD5(uuid));
		}
		
		return gid + builder.toString();
	}
	
	/**
	 * Returns null if the package lookup fails.
	 */
	public PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
}
