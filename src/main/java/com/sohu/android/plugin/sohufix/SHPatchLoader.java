/*
 * Singleton loader that applies a hot-fix patch to the host app. Construction derives the patch
 * name from the package name, then sets up paths and restores saved state. init installs the
 * built-in plugin when needed and copies a bundled jar out of assets. It injects that jar, and
 * only if this succeeds does it inject the deployed plugin file, recording the result in
 * patchLoaded. The plugin is accepted only when the host version, build uid and build time in its
 * deploy_plugin.properties fit the running app.
 */
package com.sohu.android.plugin.sohufix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.crash.CrashReporter;
import com.sohu.android.plugin.exception.STeamerException;
import com.sohu.android.plugin.internal.PluginLoaderBase;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SHPatchLoader extends PluginLoaderBase {

	private static final String TAG = "SHPatchLoader";

	/**
	 * Set once the deployed plugin file and its deploy_plugin.ok marker are both found to exist.
	 */
	private boolean buildInInstalled;
	/**
	 * buildUid and buildTime come from init and are compared in loadPatch with the values read
	 * from the plugin's properties.
	 */
	private String buildUid;
	private long buildTime;

	private static SHPatchLoader instance;

	/**
	 * The context passed on the first call is kept; contexts given in later calls are ignored.
	 */
	public static SHPatchLoader newInstance(Context context) {
		if (instance == null) {
			synchronized (SHPatchLoader.class) {
				if (instance == null) {
					instance = new SHPatchLoader(context);
				}
			}
		}
		return instance;
	}

	private SHPatchLoader(Context context) {
		this.context = context;
		setPatchName(this.context.getPackageName() + ".fix.patch");
		initPaths();
		restoreState();
	}

	/**
	 * 执行patch操作
	 * 
	 * @param buildUid
	 * @param buildTime
	 */
	public synchronized void init(String buildUid, long buildTime) {
		try {
			if (isInited()) {
				return;
			}
			this.buildUid = buildUid;
			this.buildTime = buildTime;
			FileUtils.mkdirs(info.dataDir);
			prepareEnvironment();
			installBuildInPlugin();
			// 从assets中拷贝jar包
			String dexPath = null;
			try {
				File file = new File(info.dataDir, "sohu_spec.jar");
				// The asset is copied only once, and an existing sohu_spec.jar is reused. The
				// asset is named sohu_spec.png but is written out as sohu_spec.jar.
				if (!file.exists()) {
					InputStream inputStream = context.getAssets().open("sohu_spec.png");
					try {
						FileUtils.copyToFile(inputStream, file);
					} finally {
						IOUtils.closeQuietly(inputStream);
					}
				}
				dexPath = file.getAbsolutePath();
			} catch (IOException e) {
				Log.e(TAG, "copy error sohu_spec.png");
				e.printStackTrace();
				// This returns without calling finishInit.
				return;
			}
			// The deployed plugin is injected only after the bundled jar loads, so patchLoaded
			// reflects the plugin result alone.
			if (loadPatch(false, dexPath)) {
				Log.i(TAG, "init ok");
				patchLoaded = loadPatch(true, info.pluginFile);
			} else {
				Log.i(TAG, "init failed");
			}
			finishInit();
		} catch (Throwable e) {
			// Any failure, including the STeamerException from installBuildInPlugin, goes to the
			// crash reporter instead of reaching the caller.
			CrashReporter.saveError(e);
		}
	}

	/**
	 * 安装内置插件
	 */
	public synchronized void installBuildInPlugin() {
		final File pluginFile = new File(info.pluginFile);
		final File depolyFinished = new File(info.deployDir, "deploy_plugin.ok");
		// When the plugin is not built in, nothing is copied; an already deployed file only has
		// its properties read and is marked installed.
		if (!isBuildIn()) {
			if (!buildInInstalled && depolyFinished.exists() && pluginFile.exists()) {
				this.readDeployProperties();
				buildInInstalled = true;
			}
			return;
		}
		// The marker is created last during install, so its presence together with the plugin file
		// means an earlier install finished.
		if (depolyFinished.exists() && pluginFile.exists()) {
			this.readDeployProperties();
			buildInInstalled = true;
		} else {
			try {
				pluginFile.delete();
				depolyFinished.delete();
				// Copies buildInSplit pieces, each named deploy_plugin.jet plus its split suffix,
				// into the same pluginFile in index order starting at 0.
				for (int i = 0; i < info.buildInSplit; i++) {
					String jetFile = "deploy_plugin.jet" + this.getSplitSuffix(i);
					InputStream pluginInput = this.getPluginResource(jetFile);
					try {
						FileUtils.copyToFile(pluginInput, pluginFile, true);
					} finally {
						pluginInput.close();
					}
				}
				this.readDeployProperties();
				this.onPluginInstalled(pluginFile);
				// The marker is written only after every piece was copied and onPluginInstalled
				// ran, so an install cut short is redone on the next call.
				depolyFinished.createNewFile();
				buildInInstalled = depolyFinished.exists();
			} catch (Exception e) {
				throw new STeamerException("Error when install build-in plugin. plugin name: " + info.pluginName, e);
			}
		}
	}

	@Override
	protected void onPluginInstalled(File pluginFile) throws IOException {
		// 删除dex文件
		String dexPath = info.dataDir + File.separator + "deploy_plugin.dex";
		(new File(dexPath)).delete();
		// 删除sohufix_opt
		FileUtils.deleteRecyle(new File(info.dataDir, "sohufix_opt"));
		super.onPluginInstalled(pluginFile);
	}

	/**
	 * Returns true only when the dex was injected. In plugin mode it also needs the app
	 * versionCode to equal hostVersion (otherwise it uninstalls), a matching buildUid when one was
	 * given, and an app buildTime not later than the plugin's. For example, app buildTime 200
	 * against plugin buildTime 150 rejects the plugin without uninstalling it.
	 */
	public boolean loadPatch(boolean isPlugin, String dexPath) {
		boolean result = false;
		try {
			if (context == null || dexPath == null) {
				Log.e(TAG, "invalid param");
				return result;
			}
			if (!new File(dexPath).exists()) {
				Log.e(TAG, dexPath + " is not exist");
				return result;
			}
			int versionCode = 0;
			if (isPlugin) {
				this.readDeployProperties();
				try {
					// If the lookup fails, versionCode stays 0, which fails the host check unless
					// hostVersion is also 0.
					versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			Log.e(TAG, "dexPath = " + dexPath);
			Log.e(TAG, "versionCode = " + versionCode);
			Log.e(TAG, "hostVersion = " + info.hostVersion);
			if (isPlugin && (versionCode != info.hostVersion)) {
				uninstall();
				return result;
			}
			if (isPlugin) {
				// An empty app buildUid skips the uid comparison.
				if (!TextUtils.isEmpty(this.buildUid) && !this.buildUid.equals(info.buildUid)) {
					Log.e(TAG, "buildUid not match");
					return result;
				}
				if (buildTime > info.buildTime) {
					Log.e(TAG, "app buildTime > pluginInfo.buildTime");
					return result;
				}
			}
			// 获取opt目录
			File dexOpt = new File(info.dataDir, "sohufix_opt");
			// The result of mkdir is ignored because the directory may already exist.
			dexOpt.mkdir();
			Log.d(TAG, "loadPatch " + dexPath);
			DexInjector.applyPatch(dexPath, dexOpt.getAbsolutePath());
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "loadPatch " + dexPath + " failed");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fills info.hostVersion, buildUid and buildTime from deploy_plugin.properties inside the
	 * plugin zip; absent or empty keys leave the current values. A non-numeric hostVer throws and
	 * is caught below, which skips the remaining keys, while a bad buildTime is ignored on its
	 * own.
	 */
	private void readDeployProperties() {
		InputStream input = null;
		ZipFile zipFile = null;
		Properties properties = new Properties();
		try {
			zipFile = new ZipFile(info.pluginFile);
			ZipEntry zipEntry = zipFile.getEntry("deploy_plugin.properties");
			input = zipFile.getInputStream(zipEntry);
			properties.load(input);
			String value;
			value = properties.getProperty("deploy.plugin.hostVer", null);
			if (!TextUtils.isEmpty(value)) {
				info.hostVersion = Integer.valueOf(value);
			}
			value = properties.getProperty("deploy.plugin.buildUid", null);
			if (!TextUtils.isEmpty(value)) {
				info.buildUid = value;
			}
			value = properties.getProperty("deploy.plugin.buildTime", null);
			if (!TextUtils.isEmpty(value)) {
				try {
					info.buildTime = Long.valueOf(value);
				} catch (Exception e) {
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			Log.w("SHFixManager", "Plugin: " + info.pluginName + "do not has plugin_deploy.properties");
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(zipFile);
		}
	}

	@Override
	public void uninstall() {
		// After the base uninstall, also removes the optimized dex directory.
		super.uninstall();
		// 删除sohufix_opt
		FileUtils.deleteRecyle(new File(info.dataDir, "sohufix_opt"));
	}

}
