/*
 * Collects crash logs through CrashCollector and uploads them by HTTP POST, one request per log
 * file, deleting each file once the server answers 200. init must run first: it stores the
 * application context, creates the collector, keeps the product id and, only in the main process,
 * starts a background thread that sends logs left from earlier runs. Each request carries the cid
 * Base64-encoded (or "0" when unset), a gid built from telephony and Wi-Fi identifiers, the
 * product id and the protocol version. Failed uploads leave their files in place for a later
 * start.
 */
package com.sohu.android.plugin.crash;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.utils.Base64;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Crash上报
 */
public class CrashReporter {

	// Crash上报URL
	private final static String urlStr = "https://api.crashreport.example/api/crash/v2/upload.go";
	
	/**
	 * Sent as the apiVersion query parameter on every upload.
	 */
	public static final String PROTOCOL_VERSION = "29";
	/**
	 * Set through setCid; while null, uploads send "0" in its place.
	 */
	static String cid;
    
	public CrashCollector getCrashCollector() {
		return crashCollector;
	}
    
	/**
	 * Stays null until init, so saveError before init only prints the stack trace.
	 */
	static CrashCollector crashCollector = null;
	
	private static Context appContext;
	private static String productId;
	
	public static void init(Context context, String productId) {
		appContext = context.getApplicationContext();
		crashCollector = new CrashCollector(appContext, false);
		CrashReporter.productId = productId;
		
		// ProcessUtils must be initialised before isMainProcess, which otherwise returns its
		// default of false.
		ProcessUtils.init(appContext);
		if (ProcessUtils.isMainProcess()) {
			//只有主进程启动上报
			startReporting();
		}
		
	}

	/**
	 * Keeps a caught error as a crash log; it is reported with the others at the next start.
	 */
	public static void saveError(Throwable error) {
		error.printStackTrace();
		if (crashCollector != null) {
			crashCollector.saveErrorReportAsFile(error, Thread.currentThread());
		}
	}

	public static void setCid(String cid) {
		CrashReporter.cid = cid;
	}
	
	private static void startReporting() {
		// Runs on a new thread because the uploads do network I/O; catched is false, so no extra
		// header is added to the logs.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				File[] logs = crashCollector.locateCrashLogFiles(
						crashCollector.getCrashLogDir());
				reportAndDelete(logs, false);
			}

			private void reportAndDelete(File[] logs, boolean catched) {
				// A null or empty list means there is nothing to send.
				if (logs == null || logs.length <= 0) {
					return;
				}
	
				// Report errors; each reported error is deleted once it is sent
				postCrashLogs(logs, catched);
			}
		};
		
		new Thread(task).start();
	}

	private static String readSubscriberId() {
		String subscriberId = null;
		try {
			subscriberId = ((TelephonyManager) appContext
					.getSystemService("phone")).getSubscriberId();
		} catch (Exception e) {
		}
		return subscriberId;
	}

	private static String readDeviceId() {
		String deviceId = null;
		try {
			deviceId = ((TelephonyManager) appContext
					.getSystemService("phone")).getDeviceId();
		} catch (Exception e) {
		}
		return deviceId;
	}

	private static String readMacAddress() {
		String macAddress = null;
		try {
			WifiManager wifiManager = (WifiManager) appContext.getSystemService("wifi");
			macAddress = wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	private static String buildDeviceUuid() {
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode below cannot
		// fail on a null id.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						appContext.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID
						);
		// The high 64 bits are the Android ID hash; the low 64 bits put the device-id hash in the
		// upper 32 bits, OR'd with the serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();// 设备唯一标示
		return deviceId;
	}

	/**
	 * Builds the gid as a fixed prefix, four presence flags and an MD5 hex digest.
	 */
	private static String buildGid() {
		final String tmDevice, tmSerial, tmMac, uuid;
		
		tmDevice = readDeviceId();
		tmSerial = readSubscriberId();
		tmMac = readMacAddress();
		
		uuid = buildDeviceUuid();
		
		// One flag per identifier, in the order device id, subscriber id, MAC, uuid; for example,
		// a missing subscriber id with the other three present gives "1011".
		String OBFUSCATE_ID_FLAG = TextUtils.isEmpty(tmDevice) ? "0" : "1";
		OBFUSCATE_ID_FLAG += 
				(TextUtils.isEmpty(tmSerial) ? "0" : "1");
		OBFUSCATE_ID_FLAG += 
				(TextUtils.isEmpty(tmMac) ? "0" : "1");
		OBFUSCATE_ID_FLAG += 
				(TextUtils.isEmpty(uuid) ? "0" : "1");
		
		StringBuilder builder = new StringBuilder();
		// GID格式：固定前缀 + OBFUSCATE_ID_FLAG + OBFUSCATE_ID
		String gid = "02ffff1106" + OBFUSCATE_ID_FLAG;
		String obfuscateStr;
		// The raw identifiers are hashed when any of the three exists; the uuid is hashed only
		// when all three are empty. A null identifier joins the string as "null".
		if (!TextUtils.isEmpty(tmDevice) || !TextUtils.isEmpty(tmSerial) || !TextUtils.isEmpty(tmMac)) {
			obfuscateStr = tmDevice + tmSerial + tmMac;
			builder.append(MD5Utils.hexdigest32(obfuscateStr));
		} else {
			builder.append(MD5Utils.hexdigest32(uuid));
		}
		
		return gid + builder.toString();
	}

	static void postCrashLogs(File[] files, boolean catched) {
		Log.d("CrashDemos", "postCrashLog");
		// Sorts oldest first by last-modified time, so logs are sent in the order they were
		// written.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				if (lhs.lastModified() > rhs.lastModified()) {
					return 1;
				} else if (lhs.lastModified() < rhs.lastModified()) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		for (File file : files) {
			String txt = crashCollector.readFileAsString(file);
			// Only for caught errors: prefixes a header with the current time.
			if (catched) {
				StringBuilder builder = new StringBuilder();
				builder.append("Crash Report (").append(new Date()).append(")\n\n");
				txt = builder.append(txt).toString();
			}
			
			try {
				// The body is "crash=" plus the URL-encoded text; the file is deleted only after a
				// 200 reply.
				if (uploadLog("crash=" + URLEncoder.encode(txt, "utf-8"))) {
					crashCollector.deleteFiles(new File[] { file });
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only on HTTP status 200; any exception, including one while building the gid,
	 * yields false.
	 */
	private static boolean uploadLog(String log) {
		boolean ret = false;
		try {
			String temp = cid;
			if (temp == null) {
				temp = "0";
			}
			// p1 is the cid as UTF-8 bytes, Base64-encoded, then URL-encoded for the query string.
			String p1 = URLEncoder.encode(
					new String(Base64.encode(temp.getBytes("utf-8"))), "utf-8");
			HttpPost httpPost = new HttpPost(urlStr + "?p1=" + p1 + "&gid="
					+ buildGid() + "&pid=" + productId + "&apiVersion="
					+ PROTOCOL_VERSION);
			httpPost.setEntity(new StringEntity(log));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpPost);
				int cnt = response.getStatusLine().getStatusCode();
				if (cnt == 200) {
					ret = true;
				}
			} finally {
				// Shuts the connection manager down even when execute throws.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
