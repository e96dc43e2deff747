/*
 * Builds statistics log lines for plugin upgrades and passes them to the log collector, which
 * posts them at once. Each line is a query-style string made of the common parameters from
 * buildLogParams, then "&", then the event-specific part. The two upgrade methods format success
 * (statType=upgrade) and failure (statType=upgrade-f) events with the old and new versions, and
 * both use log type 1.
 */
package com.sohu.android.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.sohu.android.plugin.FrameworkBuild;
import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.helper.DeviceHelper;
import com.sohu.android.plugin.keyvalue.KVManager;
import com.sohu.android.plugin.log.collector.api.LogInstance;

/**
 * 上传log日志工具类
 * 
 */
public class LogUploadHelper {
	@SuppressLint("DefaultLocale")
	public static void uploadPluginUpdateLog(Context hostContent, String pluginName, int oldVersion, int newVersion) {
		// Type=steamer&statType=upgrade&objType=passport&old-v=352&new-v=356
		String logContent =String.format("Type=steamer&statType=upgrade&objType=%s&old-v=%d&new-v=%d",
				pluginName, oldVersion, newVersion);
		uploadLog(hostContent, pluginName, 1, logContent);
	}

	public static void uploadPluginUpdateFailedInfo(Context context, String pluginName, int nowVerCode, int newPackageVcode) {
		String logContent =String.format("Type=steamer&statType=upgrade-f&objType=%s&old-v=%d&new-v=%d",
				pluginName, nowVerCode, newPackageVcode);
		uploadLog(context, pluginName, 1, logContent);
	}

	public static void uploadLog(Context hostContent, String pluginName, int type, String logContent) {
		// For plugin "x" going from 352 to 356, the posted text looks like
		// c=...&p=a&id=...&sdk-v=...&v=...&channel=...&Type=steamer&statType=upgrade&objType=x&old-v=352&new-v=356.
		LogInstance.getLogInstance(hostContent).getLogCollect()
				.addLogAndPostNow(type, buildLogParams(hostContent, pluginName).append("&").append(logContent).toString());
	}

	private static StringBuffer buildLogParams(Context hostContent, String pluginName) {
		StringBuffer attrBuffer = new StringBuffer();
		// c is the value stored under pluginName plus ".STeamerId" in the app's key-value storage.
		attrBuffer.append("c=")
				.append(KVManager.getValueFromThisApp(hostContent, pluginName + ".STeamerId"));
		attrBuffer.append("&p=").append("a");
		attrBuffer.append("&id=").append(DeviceHelper.getInstance(hostContent).getDeviceId());
		attrBuffer.append("&sdk-v=").append(FrameworkBuild.FRAMEWORK_VERSION);
		attrBuffer.append("&v=").append(getAppVersion(hostContent));
		attrBuffer.append("&channel=").append(STeamerConfiguration.getInstance().getChannelID());
		ConnectivityManager cm = (ConnectivityManager) hostContent.getSystemService(Context.CONNECTIVITY_SERVICE);
		int netWorkType = NetWorkUtils.getNetWorkType(cm);
		// Only network types 1 to 4 add a net parameter; any other type leaves it out.
		if (netWorkType == 1) {
			attrBuffer.append("&net=wifi");
		}else if(netWorkType == 2){
			attrBuffer.append("&net=2g");
		}else if(netWorkType == 3){
			attrBuffer.append("&net=3g");
		}else if(netWorkType == 4){
			attrBuffer.append("&net=4g");
		}
		// u is added only for a nonzero SOHUPUSH_PID, and getPushId runs twice, reading the
		// manifest metadata each time.
		if (getPushId(hostContent) != 0) {
			attrBuffer.append("&u=").append(getPushId(hostContent));
		}
		return attrBuffer;
	}

	private static String getAppVersion(Context context) {
		// The version stays empty if the package lookup fails.
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private static int getPushId(Context context) {
		int pushId = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				// Bundle.getInt returns 0 for a missing or non-int key, and buildLogParams treats
				// 0 as no push id.
				pushId = applicationInfo.metaData.getInt("SOHUPUSH_PID");
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return pushId;
	}
}
