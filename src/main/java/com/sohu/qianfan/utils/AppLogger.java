/*
 * Mirrors every android.util.Log call into a debug log file while debug mode is on, and returns
 * the platform Log result unchanged. init must run first: it keeps the application context,
 * restores the debug flag and the saved session start from preferences, and resumes a session that
 * was still running. Each session schedules one Timer task that uploads the file through
 * LogUploader ten minutes after the session began, even across process restarts. Before the app
 * context is ready, messages go to QFSLogStorage instead, but only if the saved debug flag is set.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Response;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.modules.storage.file.QFSLogStorage;

import java.text.SimpleDateFormat;
import java.util.Timer;

import app.prefs.PreferenceBridge;
import app.runtime.DeviceInfo;

public class AppLogger {

	/**
	 * Ends each line of the device header that startSession writes at the top of a new log file.
	 */
	private final String LINE_SEPARATOR = "\r\n";

	private static final String LOG_PREF_NAME = "PREFERENCE_LOG";
	private static final String KEY_DEBUG_FLAG = "KEY_IS_DEBUG";
	private static final String START_TIME_KEY = "KEY_START_TIME";

	/**
	 * In-memory copy of the KEY_IS_DEBUG preference; startDebug and stopDebug always change both
	 * together.
	 */
	private boolean debugEnabled;
	private SimpleDateFormat dateFormat;
	private Timer timer;
	/**
	 * Session start read from preferences by init; nonzero means a session should resume, and
	 * startSession resets it to 0 once used.
	 */
	private Long startTime = 0L;
	private final int SESSION_TIMEOUT_MS = 600000;

	private static AppLogger instance;

	/**
	 * Null until init runs, which keeps isReady false and sends every logging path to its
	 * fallback.
	 */
	static Context appContext;

	private AppLogger() {
	}

	/**
	 * Each level method offers the message to dispatchLog first, then logs it to logcat; the
	 * Throwable variants pass the throwable only to logcat, never to the file.
	 */
	public static int v(String tag, String msg) {
		dispatchLog(Log.VERBOSE, tag, msg);
		return android.util.Log.v(tag, msg);
	}


	public static int v(String tag, String msg, Throwable tr) {
		dispatchLog(Log.VERBOSE, tag, msg);
		return android.util.Log.v(tag, msg, tr);
	}

	public static int i(String tag, String msg) {
		dispatchLog(Log.INFO, tag, msg);
		return android.util.Log.i(tag, msg);
	}

	public static int i(String tag, String msg, Throwable tr) {
		dispatchLog(Log.INFO, tag, msg);
		return android.util.Log.i(tag, msg, tr);
	}

	public static int d(String tag, String msg) {
		dispatchLog(Log.DEBUG, tag, msg);
		return android.util.Log.d(tag, msg);
	}

	public static int d(String tag, String msg, Throwable tr) {
		dispatchLog(Log.DEBUG, tag, msg);
		return android.util.Log.d(tag, msg, tr);
	}


	public static int w(String tag, String msg) {
		dispatchLog(Log.WARN, tag, msg);
		return android.util.Log.w(tag, msg);
	}

	public static int w(String tag, String msg, Throwable tr) {
		dispatchLog(Log.WARN, tag, msg);
		return android.util.Log.w(tag, msg, tr);
	}

	public static int e(String tag, String msg) {
		dispatchLog(Log.ERROR, tag, msg);
		return android.util.Log.e(tag, msg);
	}

	public static int e(String tag, String msg, Throwable tr) {
		dispatchLog(Log.ERROR, tag, msg);
		return android.util.Log.e(tag, msg, tr);
	}

	public static void init(Context appContext) {
		// The context lives in a static field, so the application context is kept rather than the
		// caller's.
		AppLogger.appContext = appContext.getApplicationContext();
		// 初始化AppLog对象
		if (instance == null) instance = new AppLogger();
		instance.debugEnabled = (boolean) PreferenceBridge.getFromFile(LOG_PREF_NAME,
				KEY_DEBUG_FLAG, false);
		instance.dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SS");
		// A nonzero saved start means the process ended during a session; startDebug resumes it,
		// and startSession schedules only the time that is left.
		instance.startTime = loadStartTime();
		if (instance.startTime != 0L) {
			startDebug();
		}
	}

	/**
	 * Creates the object without a context or preferences, so isReady stays false until init.
	 */
	public static void ensureInstance() {
		if (instance == null) instance = new AppLogger();
	}

	static AppLogger getInstance() {
		return instance;
	}


	/**
	 * When not ready, the preference file is read on every call to decide on the QFSLogStorage
	 * fallback; once ready, only the in-memory flag is used.
	 */
	private static void dispatchLog(int priority, String tag, String str) {
		if (!isReady() && (boolean) PreferenceBridge.getFromFile(LOG_PREF_NAME, KEY_DEBUG_FLAG, false)) {
			QFSLogStorage.writeLog(priority, tag, str);
		} else if (isDebugEnabled()) {
			logToFile(priority, tag, str);
		}
	}

	public static void logToFile(int priority, String tag, String msg) {
		if (isReady()) {
			getInstance().appendLog(priority, tag, msg);
		}
	}

	/**
	 * Formats the message and hands it to LogUploader, but only while debugEnabled is set.
	 */
	private void appendLog(int priority, String tag, String msg) {
		if (debugEnabled) {
			String logMsg = formatLog(priority, tag, msg);
			LogUploader.getInstance().append(logMsg);
		}
	}

	/**
	 * 检测是否处于调试状态
	 *
	 * @return true if debug mode
	 */
	public static boolean isDebugEnabled() {
		if (!isReady()) return false;
		return getInstance().debugEnabled;
	}

	/**
	 * start debug
	 */
	public static void startDebug() {
		if (!isReady()) return;
		android.util.Log.i("SLog", "startDebug");
		getInstance().debugEnabled = true;
		PreferenceBridge.putToFile(LOG_PREF_NAME, KEY_DEBUG_FLAG, true);
		getInstance().startSession();
	}

	private static void stopDebug() {
		if (!isReady()) return;
		android.util.Log.i("SLog", "stopDebug");
		getInstance().debugEnabled = false;
		PreferenceBridge.putToFile(LOG_PREF_NAME, KEY_DEBUG_FLAG, false);
		// Clearing the saved start stops the next init from resuming the session.
		saveStartTime(0L);
	}

	/**
	 * Example: a saved start 4 minutes ago gives delay = 600000 - 240000 = 360000 ms; a start more
	 * than 10 minutes ago gives delay ≤ 0, so the interval becomes 1 ms and the upload runs almost
	 * at once.
	 */
	private void startSession() {
		int MILLISECONDS_PER_MINUTE = 60000;
		int interval = MILLISECONDS_PER_MINUTE * 10;
		boolean needAppendInfo = true;
		long sessionStart = System.currentTimeMillis();
		if (startTime != 0L) {
			// A resumed session keeps appending to its existing file, so neither a new file nor a
			// new header is written.
			needAppendInfo = false;
			sessionStart = startTime;
			long delay = interval - (System.currentTimeMillis() - startTime);
			interval = delay > 0 ? (int) delay : 1;
			startTime = 0L;
		}

		// Saves the session's start, so a later restart measures from the original point.
		saveStartTime(sessionStart);
		// A fresh one-shot Timer for each session; doUpload cancels it.
		timer = new Timer();
		timer.schedule(new LogFlushTimerTask(this), interval);

		// 收集基本信息
		if (needAppendInfo) {
			StringBuffer sb = new StringBuffer();
			sb.append("机型：").append(Build.MODEL).append(LINE_SEPARATOR);
			sb.append("Android系统：").append(Build.VERSION.RELEASE).append(LINE_SEPARATOR);
			sb.append("App版本号：").append(DeviceInfo.getInstance().getVersionName()).append(LINE_SEPARATOR);
			sb.append("开始时间：").append(currentTimestamp()).append(LINE_SEPARATOR);

			// The file is created before the header is appended, so the header is the file's first
			// content.
			LogUploader.getInstance().createLogFile();
			LogUploader.getInstance().append(sb.toString());
		}
	}

	/**
	 * Produces "<timestamp>: I/Tag:msg"; any other priority leaves the level letter empty.
	 */
	private String formatLog(int priority, String tag, String msg) {
		String levelStr = "";
		switch (priority) {
			case Log.VERBOSE:
				levelStr = "V";
				break;
			case Log.DEBUG:
				levelStr = "D";
				break;
			case Log.INFO:
				levelStr = "I";
				break;
			case Log.WARN:
				levelStr = "W";
				break;
			case Log.ERROR:
				levelStr = "E";
				break;
		}
		return String.format("%s: %s/%s:%s", currentTimestamp(), levelStr, tag, msg);
	}

	private String currentTimestamp() {
		// SimpleDateFormat is not thread-safe, and logging can come from any thread, so formatting
		// holds its lock.
		synchronized (dateFormat) {
			return dateFormat.format(System.currentTimeMillis());
		}
	}

	/**
	 * 停止Debug会话
	 *
	 * @param terminal 是否彻底停止
	 */
	void stopDebugSession(boolean terminal) {
		// A non-terminal stop keeps the log file; a terminal stop also deletes it.
		stopDebug();
		if (terminal) LogUploader.getInstance().deleteLogFile();
	}


	/**
	 * 上传日志
	 */
	public static synchronized void uploadLog() {
		// Locks on the class, while doUpload locks on the instance.
		if (!isReady() || !isDebugEnabled()) return;
		Response.Listener<String> successListener = new UploadLogSuccessListener();
		Response.ErrorListener errorListener = new UploadLogErrorListener();
		if (instance != null) {
			instance.doUpload(successListener, errorListener);
		}
	}

	private synchronized void doUpload(Response.Listener<String> successListener,
	                                   Response.ErrorListener errorListener) {
		// Cancels the pending timer, so an explicit upload is not followed by a second one from
		// the timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		LogUploader.getInstance().uploadLog(successListener, errorListener);
	}

	/**
	 * Needs both init and the app-wide QianFanContext; every file path and every flag change
	 * checks this first.
	 */
	private static boolean isReady() {
		return appContext != null && QianFanContext.isInitialized();
	}

	private static void saveStartTime(Long time) {
		if (appContext != null) {
			appContext.getSharedPreferences(LOG_PREF_NAME, Context.MODE_PRIVATE)
					.edit().putLong(START_TIME_KEY, time).apply();
		}
	}

	/**
	 * Returns 0 when there is no context or no saved value, which init reads as no session to
	 * resume.
	 */
	@NonNull
	private static Long loadStartTime() {
		if (appContext != null) {
			return appContext.getSharedPreferences(LOG_PREF_NAME, Context.MODE_PRIVATE)
					.getLong(START_TIME_KEY, 0L);
		}
		return 0L;
	}
}
