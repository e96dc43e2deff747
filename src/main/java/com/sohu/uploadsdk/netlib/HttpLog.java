/*
 * Thin wrapper over LogUtils that uses a fixed tag. The request overload appends the request to
 * that tag. error logs the throwable itself, while e logs only its text.
 */
package com.sohu.uploadsdk.netlib;

import com.sohu.uploadsdk.commontool.LogUtils;

/**
 * 日志管理类
 */
public class HttpLog {
	private static final String TAG = HttpLog.class.getSimpleName();

	public static void debug(String message) {
		LogUtils.d(TAG, "" + message);
	}

	public static void debug(DataRequest dataRequest, String message) {
		LogUtils.d(TAG + dataRequest, "" + message);
	}

	public static void error(Throwable error) {
		LogUtils.e(TAG, error.toString(), error);
	}
	
	public static void e(Throwable error) {
		LogUtils.e(TAG, error.toString());
	}
}
