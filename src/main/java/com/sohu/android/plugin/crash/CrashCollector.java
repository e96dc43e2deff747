/*
 * Collects crash reports as JSON and stores them as files in the app's private storage. The
 * constructor installs the collector as the process-wide uncaught-exception handler. On a crash,
 * `uncaughtException` hashes the formatted stack and compares it with the hash saved in
 * preferences, so only a differing crash is written through `saveErrorReportAsFile`, which builds
 * the JSON with `createCrashInfo`. The static readers and the directory, listing and delete
 * helpers let callers find stored Java and JNI crash files and read them back. JNI files hold the
 * crash time on their first line and the content after it.
 */
package com.sohu.android.plugin.crash;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.sohu.android.plugin.FrameworkBuild;
import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.utils.Base64;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.NetWorkUtils;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the handler that was installed before it, so a crash is still passed on to that handler
 * after the report is saved.
 */
public class CrashCollector implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private SharedPreferences prefs;
	private boolean clipboardEnabled = false;

	/**
	 * Registers this object as the default handler for the whole process. Creating a second
	 * instance chains it in front of the first.
	 */
	public CrashCollector(Context context, boolean enableClipboard) {
		this.context = context;
		clipboardEnabled = enableClipboard;
		prefs = this.context.getSharedPreferences("steamer_crash_info",
				Context.MODE_PRIVATE);
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Creates the directory on each call if it is absent. A `mkdirs` failure is ignored and the
	 * `File` is returned anyway.
	 */
	public File getCrashLogDir() {
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		return dir;
	}

	public File getJNICrashLogDir() {
		File dir = new File(context.getFilesDir(), "jnicrash");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Runs on the crashing thread. The report is written synchronously before the process is
	 * handed on or killed.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace(System.err);

		// only save a report when the stack differs from the last saved one
		String md5 = MD5Utils.MD5(ex == null ? "" : formatStackTrace(ex));
		// The saved hash outlives the process in preferences, so a crash identical to the last
		// saved one produces no new file even after a restart.
		String preMd5 = prefs.getString("lastest_crash_stack_md5", null);
		if (!TextUtils.equals(md5, preMd5)) {
			saveErrorReportAsFile(ex, thread);
			// `commit` writes to disk synchronously, unlike `apply`. This makes sure the hash is
			// stored before the process dies.
			prefs.edit().putString("lastest_crash_stack_md5", md5).commit();
		}

		// The pause is three seconds, for example to keep the clipboard toast from
		// `saveErrorReportAsFile` on screen, before the previous handler or the kill ends the
		// process.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Returns the total size of the data partition in bytes, not the free space. For example,
	 * 4096-byte blocks × 1,000,000 blocks gives 4,096,000,000. Both factors are widened to long
	 * before they are multiplied.
	 */
	private long getRomSize() {
		File rootFile = Environment.getDataDirectory();
		StatFs sf = new StatFs(rootFile.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		return blockSize * blockCount;
	}

	/**
	 * Builds one JSON object with `crashInfo` and `crashContext`. When `ex` is non-null, its
	 * formatted trace replaces `stack` and type is "java". Otherwise a non-empty `stack` is marked
	 * "jni". An empty `stack` gets no type. Returns null if any step throws.
	 */
	public String createCrashInfo(Throwable ex, Thread thread, String stack,
			String ctime) {
		try {
			JSONObject crashInfo = new JSONObject();
			if (ex != null) {
				stack = formatStackTrace(ex);
				crashInfo.put("type", "java");
			} else if (!TextUtils.isEmpty(stack)) {
				crashInfo.put("type", "jni");
			} else {
				stack = null;
			}
			crashInfo.put("stack", stack);
			crashInfo.put("stackMd5", MD5Utils.MD5(stack));
			crashInfo.put("processName", ProcessUtils.getProcessName());
			if (thread != null) {
				crashInfo.put("threadName", thread.getName());
			}

			JSONObject crashContext = new JSONObject();
			if (CrashReporter.cid != null) {
				// p1 is the UTF-8 bytes of cid, Base64-encoded, then URL-encoded as UTF-8.
				crashContext.put(
						"p1",
						URLEncoder.encode(
								new String(Base64.encode(CrashReporter.cid
										.getBytes("utf-8"))), "utf-8"));
			} else {
				crashContext.put("p1", "");
			}
			// `uid` is always the constant 5.
			crashContext.put("uid", 5);
			crashContext.put("platform", "Android");
			PackageInfo packageInfo = this.context.getPackageManager()
					.getPackageInfo(this.context.getPackageName(), 0);
			crashContext.put("version", packageInfo.versionName);
			crashContext.put("build", packageInfo.versionCode);
			crashContext.put("machineId", Build.MODEL.replace(" ", ""));
			crashContext.put("platformVersion", Build.VERSION.RELEASE);

			DisplayMetrics dm = new DisplayMetrics();

			WindowManager windowManager = (WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE);

			Display display = windowManager.getDefaultDisplay();

			display.getMetrics(dm);
			// Converts pixels to density-independent units. For example, 1080×1920 px at density
			// 3.0 gives "360.0*640.0".
			float x = dm.widthPixels / dm.density;
			float y = dm.heightPixels / dm.density;

			crashContext.put("ssize", String.format("%s*%s",
					String.valueOf(x),
					String.valueOf(y)));

			// Raw pixel size of the default display, such as "1080x1920".
			crashContext.put("screenResolutio", display.getWidth() + "x"
					+ display.getHeight());

			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager) this.context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(memoryInfo);
			crashContext.put("ram", memoryInfo.availMem);

			crashContext.put("rom", getRomSize());

			crashContext.put("cpu", Build.CPU_ABI);

			// JNI reports pass the time read from their file. Java reports pass null and get the
			// current time in milliseconds.
			if (!TextUtils.isEmpty(ctime)) {
				crashContext.put("ctime", ctime);
			} else {
				crashContext.put("ctime", System.currentTimeMillis());
			}

			// Type 1 maps to wifi and types 2–4 map to mobile. Any other type, or a lookup
			// failure, leaves out the `net` key.
			try {
				int type = NetWorkUtils
						.getNetWorkType((ConnectivityManager) this.context
								.getSystemService(Context.CONNECTIVITY_SERVICE));
				if (type == 1) {
					crashContext.put("net", "wifi");
				} else if (type == 2 || type == 3 || type == 4) {
					crashContext.put("net", "mobile");
				}
			} catch (Exception e) {
			}

			crashContext.put("ui", Build.HOST);

			crashContext.put("packageName", packageInfo.packageName);

			// Lists every installed plugin with its version. A `JSONException` for one plugin
			// still adds an empty object. Any other exception from `loadPlugin` aborts the whole
			// method with a null result.
			SHPluginMananger pluginMgr = SHPluginMananger
					.sharedInstance(context);
			List<String> allPlugins = pluginMgr.getAllInstalledPlugins();
			JSONArray installedPlugins = new JSONArray();
			for (int i = 0; i < allPlugins.size(); i++) {
				JSONObject obj = new JSONObject();
				try {
					SHPluginLoader plugin = pluginMgr.loadPlugin(allPlugins
							.get(i));
					obj.put("pluginName", allPlugins.get(i));
					obj.put("pluginVer", plugin.getCurrentVersion());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				installedPlugins.put(obj);
			}

			String channel = STeamerConfiguration.getInstance().getChannelID();

			JSONObject ext = new JSONObject();
			ext.put("installedPluigns", installedPlugins);
			ext.put("channel", channel);
			ext.put("steaemrVer", FrameworkBuild.FRAMEWORK_VERSION);
			ext.put("debuggable", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			crashContext.put("ext", ext);

			JSONObject obj = new JSONObject();
			obj.put("crashInfo", crashInfo);
			obj.put("crashContext", crashContext);

			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Returns the trace of `ex` under a header, then a "Root Cause" section when a cause exists.
	 * The cause is printed into the same writer that already holds the first trace.
	 */
	private String formatStackTrace(Throwable ex) {
		StringBuilder errorReport = new StringBuilder();

		errorReport.append("==== Stack Trace ====\n");
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		errorReport.append(stringWriter.toString());
		errorReport.append('\n');

		Throwable cause = ex.getCause();
		if (cause != null) {
			cause.printStackTrace(printWriter);
			errorReport.append("==== Root Cause ====\n");
			errorReport.append(stringWriter.toString());
			errorReport.append('\n');
		}
		printWriter.close();

		return errorReport.toString();
	}

	/**
	 * Names the file after the current time in milliseconds with the ".stacktrace" suffix that
	 * `locateCrashLogFiles` filters on. All failures are swallowed. The file is created before the
	 * JSON is built.
	 */
	public void saveErrorReportAsFile(Throwable ex, Thread thread) {
		FileOutputStream fos = null;
		try {
			String filename = System.currentTimeMillis() + ".stacktrace";
			File reportFile = new File(getCrashLogDir(), filename);
			fos = new FileOutputStream(reportFile);

			String result = createCrashInfo(ex, thread, null, null);
			fos.write(result.getBytes("utf-8"));

			// When clipboard mode is on, copies the JSON to the clipboard and shows a long toast.
			if (clipboardEnabled) {
				ClipboardManager cmp = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmp.setText(result);
				Toast.makeText(context, "发生崩溃,已复制到粘贴板", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				// ignore exception
			}
		}
	}

	public void deleteFiles(File[] files) {
		for (File file : files) {
			file.delete();
		}
	}

	/**
	 * `listFiles` returns null if `dir` is not a readable directory.
	 */
	public File[] locateCrashLogFiles(File dir) {
		return dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".stacktrace");
			}
		});
	}

	/**
	 * Reads with the platform default charset and ends every line with '\n'. On a read error it
	 * returns what was read so far, which is empty if the file could not be opened.
	 */
	public static String readFileAsString(File file) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader reader = null;
		String line;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			while ((line = reader.readLine()) != null)
				stringBuilder.append(line).append('\n');
		} catch (Exception e) {
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ignored) {
				// ignore
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the first line, which holds the JNI crash time. Returns null for an empty or
	 * unreadable file.
	 */
	public static String readJniCrashTime(File file) {
		String crashTime = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			crashTime = reader.readLine();
		} catch (Exception e) {
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ignored) {
				// ignore
			}
		}
		return crashTime;
	}

	/**
	 * Returns every line after the first, each ending with '\n'. Together with `readJniCrashTime`
	 * it splits a JNI crash file into its time and its stack for `createCrashInfo`.
	 */
	public static String readJniCrashContent(File file) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader reader = null;
		String line;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			int idx = 0;
			// the first line holds the crash time, the rest is the content
			while ((line = reader.readLine()) != null) {
				idx++;
				if (idx == 1) {
					continue;
				}
				stringBuilder.append(line).append('\n');
			}

		} catch (Exception e) {
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ignored) {
				// ignore
			}
		}
		return stringBuilder.toString();
	}
}
