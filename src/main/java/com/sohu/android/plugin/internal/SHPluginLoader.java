/*
 * Manages one named plug-in: deploys its package archive, then builds a class loader, resources, a
 * wrapping context and the plug-in's application from it. init deploys a downloaded file waiting
 * beside the package, or else assembles the copy shipped in the host's assets, and then parses the
 * archive's manifest. Accessors such as getClassLoader call init first, so loading happens on
 * first use. The background entry points run init on the framework's handler thread and answer on
 * the UI thread; without a package, their callbacks wait in pendingCallbacks until
 * notifyUpdateStateChanged reports an end state.
 */
package com.sohu.android.plugin.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.app.PluginApplication;
import com.sohu.android.plugin.app.PluginBroadcastReceiver;
import com.sohu.android.plugin.classloader.PluginClassLoader;
import com.sohu.android.plugin.exception.STeamerException;
import com.sohu.android.plugin.network.PluginHttpClient.PluginUpdateInfo;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One plug-in: installs its package (shipped in the assets, or downloaded), loads its classes and
 * resources, creates its components, and reports the state of its update.
 */
public class SHPluginLoader extends PluginLoaderBase {
    private static final String TAG = "SHPlugin";

    /** component types of getPluginComponentInfo */
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_PROVIDER = 3;
    public static final int TYPE_RECEIVER = 4;

    /**
     * Answered through answer on the UI thread; inited is false when the plug-in has no package or
     * loading threw.
     */
    public interface OnPluginInitCallback {
        void onPluginInited(SHPluginLoader loader, boolean inited);
    }

    /**
     * Manifest parsed from the deployed archive by init; until then null, and getPackageName falls
     * back to the plug-in name.
     */
    private PackageInfo packageInfo;
    private PluginClassLoader classLoader;
    /**
     * Built by the platform from the plug-in archive, not the host's resources; PluginBaseContext
     * serves it to plug-in code.
     */
    private Resources resources;
    private Context baseContext;
    private PluginApplication application;
    private PluginUpdateInfo updateInfo;
    /**
     * Last state passed to notifyUpdateStateChanged; 0 until the first one.
     */
    private int updateState;
    private long downloadTotal;
    private long downloadProgress;
    /**
     * Guarded by its own monitor; notification copies it under the lock so listeners run without
     * the lock held.
     */
    private final List<SHPluginMananger.InitFromServerListener> listeners = new ArrayList<>();
    /**
     * Callbacks of initOrDownloadPluginFromServer waiting for a download; guarded by its own
     * monitor and emptied when an end state arrives.
     */
    private final List<OnPluginInitCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Package-private: SHPluginMananger.loadPlugin creates loaders and keeps one per name.
     */
    SHPluginLoader(Context context, String pluginName) {
        // Prefers the application context so the loader, kept by the manager, doesn't hold on to
        // an activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        setPatchName(pluginName);
        initPaths();
        restoreState();
    }

    /**
     * The loader of the plug-in a class comes from, or null for a class of the host.
     */
    public static SHPluginLoader getPluginLoader(Class<?> cls) {
        // Only classes defined by a PluginClassLoader belong to a plug-in; host classes give null,
        // as does a call before the manager exists.
        ClassLoader loader = cls.getClassLoader();
        if (loader instanceof PluginClassLoader && SHPluginMananger.mananger != null) {
            return SHPluginMananger.mananger.loadPlugin(((PluginClassLoader) loader).getPlugin().pluginName);
        }
        return null;
    }

    /**
     * Installs the package if it is not deployed yet (or a downloaded one waits), then loads it.
     * Returns false when there is no package for this plug-in.
     */
    public synchronized boolean init() {
        // Synchronized, so a second caller blocks until a running load ends.
        if (isInited()) {
            return true;
        }
        prepareEnvironment();
        File pluginFile = new File(info.pluginFile);
        File pending = pendingFile();
        try {
            // A downloaded package waiting beside the current one takes precedence: the old
            // archive is deleted and the new one renamed into place; a failed rename is reported
            // as an IOException.
            if (pending.exists()) {
                pluginFile.delete();
                if (!pending.renameTo(pluginFile)) {
                    throw new IOException("can not deploy " + pending);
                }
                onPluginInstalled(pluginFile);
                // The waiting version is now the deployed one, so the record of a waiting download
                // is dropped.
                prefs().edit().remove(info.pluginName + ".installedVersion").commit();
            } else if (!pluginFile.exists() && isBuildIn()) {
                // The shipped archive comes in buildInSplit parts named deploy_plugin.jet plus a
                // split suffix. The last argument is false only for part 0: with 3 parts, part 0
                // starts the file and parts 1 and 2 follow it.
                for (int i = 0; i < info.buildInSplit; i++) {
                    InputStream input = getPluginResource("deploy_plugin.jet" + getSplitSuffix(i));
                    try {
                        FileUtils.copyToFile(input, pluginFile, i > 0);
                    } finally {
                        IOUtils.closeQuietly(input);
                    }
                }
                onPluginInstalled(pluginFile);
            }
        } catch (IOException e) {
            // I/O failures surface as the unchecked STeamerException; tryInit turns that into a
            // false answer.
            throw new STeamerException("Error when install plugin: " + info.pluginName, e);
        }
        // With neither a download nor an asset copy, false is returned with nothing loaded, and a
        // later call tries again.
        if (!pluginFile.exists()) {
            Log.w(TAG, "plugin not installed: " + info.pluginName);
            return false;
        }
        PackageManager pm = context.getPackageManager();
        packageInfo = pm.getPackageArchiveInfo(info.pluginFile, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS
                | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            throw new STeamerException("Not a plugin package: " + info.pluginFile);
        }
        // Both directories live under the plug-in's data directory; uninstall deletes them.
        File optDir = new File(info.dataDir, "dex");
        File libDir = new File(info.dataDir, "lib");
        FileUtils.mkdirs(optDir);
        // Libraries are extracted before the class loader is made, since it is given libDir as its
        // native library path.
        extractLibraries(libDir);
        // The parent is the host's class loader, so plug-in code can reach host and framework
        // classes.
        classLoader = new PluginClassLoader(info, optDir.getAbsolutePath(), libDir.getAbsolutePath(),
                context.getClassLoader());
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // An archive's ApplicationInfo has no source paths of its own; pointing them at the
        // plug-in file makes getResourcesForApplication read the plug-in's resources.
        appInfo.sourceDir = info.pluginFile;
        appInfo.publicSourceDir = info.pluginFile;
        try {
            resources = pm.getResourcesForApplication(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            throw new STeamerException("Can not load resources of plugin: " + info.pluginName, e);
        }
        baseContext = new PluginBaseContext(context);
        // The application field is set before attachBaseContext, so
        // PluginBaseContext.getApplicationContext already returns it during attach and onCreate.
        application = createApplication(appInfo.className);
        application.attachBaseContext(baseContext);
        application.onCreate();
        // finishInit runs only after onCreate returns; an exception in any step above skips it.
        finishInit();
        return true;
    }

    private PluginApplication createApplication(String className) {
        // No application class in the manifest gives a plain PluginApplication; so does a class
        // that doesn't extend PluginApplication.
        if (!TextUtils.isEmpty(className)) {
            try {
                // Needs a public no-argument constructor; any failure is wrapped in
                // STeamerException.
                Object app = classLoader.loadClass(className).newInstance();
                if (app instanceof PluginApplication) {
                    return (PluginApplication) app;
                }
            } catch (Exception e) {
                throw new STeamerException("Can not create application of plugin: " + info.pluginName, e);
            }
        }
        return new PluginApplication();
    }

    /**
     * Copies the package's native libraries for this device's CPU out of the package.
     */
    private void extractLibraries(File libDir) {
        // Only the device's first ABI is taken, e.g. "lib/arm64-v8a/".
        String prefix = "lib/" + SHPluginMananger.sharedInstance(context).getCpuArch() + "/";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(info.pluginFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Keeps only files directly under the prefix: "lib/arm64-v8a/libfoo.so" becomes
                // libDir/libfoo.so. "lib/arm64-v8a/sub/x.so" (another '/' after the prefix) and
                // other ABIs' folders are skipped.
                if (!entry.isDirectory() && name.startsWith(prefix) && name.indexOf('/', prefix.length()) < 0) {
                    InputStream input = zipFile.getInputStream(entry);
                    try {
                        FileUtils.copyToFile(input, new File(libDir, name.substring(prefix.length())));
                    } finally {
                        IOUtils.closeQuietly(input);
                    }
                }
            }
        } catch (IOException e) {
            throw new STeamerException("Can not extract libraries of plugin: " + info.pluginName, e);
        } finally {
            IOUtils.closeQuietly(zipFile);
        }
    }

    /**
     * Loads the plug-in on the framework's thread and answers on the main thread.
     */
    public void initInBackground(final OnPluginInitCallback callback) {
        // Failures are logged and answered as false rather than thrown to the caller.
        PluginHandlerThread.defaultHandler().post(new Runnable() {
            @Override
            public void run() {
                answer(callback, tryInit());
            }
        });
    }

    /**
     * Loads the plug-in; without a package, downloads it first (usingMobile: also over the mobile
     * network) and answers once the update ends.
     */
    public void initOrDownloadPluginFromServer(final boolean usingMobile, final OnPluginInitCallback callback) {
        PluginHandlerThread.defaultHandler().post(new Runnable() {
            @Override
            public void run() {
                // If the plug-in is already loaded, or loadable from a deployed or shipped
                // package, the answer comes at once without a download.
                if (tryInit()) {
                    answer(callback, true);
                    return;
                }
                // The callback is parked before the update check starts, so an end state reported
                // by the check still finds it.
                synchronized (pendingCallbacks) {
                    pendingCallbacks.add(callback);
                }
                // The answer comes later, from notifyUpdateStateChanged, once the update reaches
                // an end state.
                PluginUpgradeManager.getInstance(context).checkPluginUpdateInternal(info.pluginName, usingMobile);
            }
        });
    }

    private boolean tryInit() {
        try {
            return init();
        } catch (Exception e) {
            Log.e(TAG, "init plugin failed: " + info.pluginName, e);
            return false;
        }
    }

    private void answer(final OnPluginInitCallback callback, final boolean inited) {
        // A null callback is allowed and gets no answer.
        if (callback == null) {
            return;
        }
        PluginHandlerThread.runInUIThread(new Runnable() {
            @Override
            public void run() {
                callback.onPluginInited(SHPluginLoader.this, inited);
            }
        });
    }

    void addInitFromServerListener(SHPluginMananger.InitFromServerListener listener) {
        synchronized (listeners) {
            // Null and an already registered listener are ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * The state of this plug-in's update (1 checking, 2 downloading, 3 check failed, 4 installing,
     * 5 download failed, 6 installed, 7 install failed, 8 nothing to install, 10 out of space,
     * 11 waiting for wifi): told to the listeners; an end state also answers the loads waiting
     * for the download.
     */
    public void notifyUpdateStateChanged(final int state) {
        // Stored before listeners are told, so getUpdateState already returns the new state.
        updateState = state;
        final List<SHPluginMananger.InitFromServerListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        PluginHandlerThread.runInUIThread(new Runnable() {
            @Override
            public void run() {
                for (SHPluginMananger.InitFromServerListener listener : copy) {
                    listener.onStateChanged(state);
                }
            }
        });
        // The end states are 3, 5, 6, 7, 8 and 10; the in-progress states 1, 2, 4 and 11 leave the
        // callbacks waiting.
        if (state == 3 || state == 5 || state == 6 || state == 7 || state == 8 || state == 10) {
            final List<OnPluginInitCallback> callbacks;
            synchronized (pendingCallbacks) {
                callbacks = new ArrayList<>(pendingCallbacks);
                // Cleared under the lock so each parked callback is answered once.
                pendingCallbacks.clear();
            }
            if (callbacks.isEmpty()) {
                return;
            }
            PluginHandlerThread.defaultHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Only state 6 (installed) tries to load; e.g. state 8 answers every waiting
                    // callback false without loading. The load runs on the handler thread.
                    boolean inited = state == 6 && tryInit();
                    for (OnPluginInitCallback callback : callbacks) {
                        answer(callback, inited);
                    }
                }
            });
        }
    }

    public int getUpdateState() {
        return updateState;
    }

    public void onProgress(long total, long progress) {
        downloadTotal = total;
        downloadProgress = progress;
    }

    public void setPluginUpdateInfo(PluginUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public PluginUpdateInfo getPluginUpdateInfo() {
        return updateInfo;
    }

    /**
     * The version of the deployed package, 0 when none is.
     */
    public int getCurrentVersion() {
        // No deployed file means version 0, whatever the preferences still hold.
        if (!new File(info.pluginFile).exists()) {
            return 0;
        }
        return prefs().getInt(info.pluginName + ".currentVersion", 0);
    }

    /**
     * The version of a downloaded package that waits to be deployed at the next load.
     */
    public int getInstalledVersion() {
        return prefs().getInt(info.pluginName + ".installedVersion", 0);
    }

    public void setInstalledVersion(int version) {
        // commit writes synchronously, so the value is stored when this returns.
        prefs().edit().putInt(info.pluginName + ".installedVersion", version).commit();
    }

    /**
     * Takes a downloaded package: deployed at once if the plug-in is not loaded, else at its next
     * load.
     */
    synchronized void install(InputStream input) throws IOException {
        // Synchronized with init, so the archive is never swapped while a load uses it; the caller
        // keeps ownership of input, which isn't closed here.
        prepareEnvironment();
        File pending = pendingFile();
        FileOutputStream output = new FileOutputStream(pending);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } finally {
            IOUtils.closeQuietly(output);
        }
        // A loaded plug-in keeps its current archive; the new file stays as the pending file and
        // init deploys it on its next full run.
        if (!isInited()) {
            File pluginFile = new File(info.pluginFile);
            pluginFile.delete();
            if (!pending.renameTo(pluginFile)) {
                throw new IOException("can not deploy " + pending);
            }
            onPluginInstalled(pluginFile);
        }
    }

    private File pendingFile() {
        // The same path init checks for a waiting download.
        return new File(info.deployDir, "deploy_plugin.apk.new");
    }

    public ClassLoader getClassLoader() {
        // init runs first; when it returns false before any load, nothing is set and this gives
        // null.
        init();
        return classLoader;
    }

    public Context getPluginBaseContext() {
        init();
        return baseContext;
    }

    public PluginApplication getApplication() {
        init();
        return application;
    }

    public String getPackageName() {
        return packageInfo == null ? info.pluginName : packageInfo.packageName;
    }

    public Object newComponent(String className) throws Exception {
        // Each call makes a new instance through the plug-in's class loader, loading the plug-in
        // first; needs an accessible no-argument constructor.
        return getClassLoader().loadClass(className).newInstance();
    }

    public Object newPluginInstance(String className) throws Exception {
        return newComponent(className);
    }

    /**
     * The manifest entry of one of the plug-in's components, by type (TYPE_ACTIVITY, ...).
     */
    public ComponentInfo getPluginComponentInfo(String className, int type) {
        // Matches the manifest's class name exactly; unknown types and unmatched names give null.
        init();
        ComponentInfo[] infos;
        switch (type) {
            case TYPE_ACTIVITY:
                infos = packageInfo.activities;
                break;
            case TYPE_SERVICE:
                infos = packageInfo.services;
                break;
            case TYPE_PROVIDER:
                infos = packageInfo.providers;
                break;
            case TYPE_RECEIVER:
                infos = packageInfo.receivers;
                break;
            default:
                infos = null;
                break;
        }
        if (infos != null) {
            for (ComponentInfo componentInfo : infos) {
                if (componentInfo.name.equals(className)) {
                    return componentInfo;
                }
            }
        }
        return null;
    }

    /**
     * Resolves an intent to one of the plug-in's services, by its class name as the action or, with
     * no action, as the plug-in's only service, and points the intent at it.
     */
    public ServiceInfo getPluginServiceInfo(Intent intent) {
        // The intent is rewritten to name the plug-in (not the archive's package) and the found
        // class.
        ComponentInfo found = findComponent(intent, packageInfo.services);
        if (found != null) {
            intent.setComponent(new ComponentName(info.pluginName, found.name));
        }
        // The services array holds ServiceInfo entries, so the cast holds; null when nothing
        // matched.
        return (ServiceInfo) found;
    }

    private ComponentInfo findComponent(Intent intent, ComponentInfo[] infos) {
        init();
        if (infos == null || infos.length == 0) {
            return null;
        }
        // An explicit component is matched by class name only, ignoring its package; without a
        // match the action is not tried.
        if (intent.getComponent() != null) {
            for (ComponentInfo componentInfo : infos) {
                if (componentInfo.name.equals(intent.getComponent().getClassName())) {
                    return componentInfo;
                }
            }
            return null;
        }
        String action = intent.getAction();
        // With no action, only a plug-in with exactly one component of the kind resolves; e.g. two
        // services give null.
        if (action == null) {
            return infos.length == 1 ? infos[0] : null;
        }
        // The action is compared with class names, not with intent filters.
        for (ComponentInfo componentInfo : infos) {
            if (componentInfo.name.equals(action)) {
                return componentInfo;
            }
        }
        return null;
    }

    public PluginBroadcastReceiver getBroadcastReceiver(String className) {
        try {
            // A class that isn't a PluginBroadcastReceiver fails the cast and is wrapped like any
            // other failure.
            return (PluginBroadcastReceiver) newComponent(className);
        } catch (Exception e) {
            throw new STeamerException("Can not create receiver " + className, e);
        }
    }

    /**
     * Delivers a broadcast that a pending intent carried to the plug-in's receiver it names.
     */
    public void handleBroadcastPendingIntent(Intent intent) {
        ComponentInfo receiverInfo = findComponent(intent, packageInfo.receivers);
        if (receiverInfo == null) {
            Log.w(TAG, "no receiver in " + info.pluginName + " for " + intent);
            return;
        }
        // Lets extras whose classes come from the plug-in be unmarshalled.
        intent.setExtrasClassLoader(classLoader);
        // A new receiver instance handles each delivery, with the plug-in's application as its
        // context.
        getBroadcastReceiver(receiverInfo.name).onReceive(application, intent);
    }

    @Override
    public void uninstall() {
        // The base class removes its files first; the dex and lib directories made by init are
        // deleted after.
        super.uninstall();
        FileUtils.deleteRecyle(new File(info.dataDir, "dex"));
        FileUtils.deleteRecyle(new File(info.dataDir, "lib"));
    }

    /**
     * The context plug-in components run in: the host's, with the plug-in's classes and resources.
     */
    private class PluginBaseContext extends ContextWrapper {
        /**
         * Built on first request from the plug-in's resources and then reused.
         */
        private Resources.Theme theme;

        PluginBaseContext(Context base) {
            super(base);
        }

        @Override
        public ClassLoader getClassLoader() {
            return classLoader;
        }

        @Override
        public Resources getResources() {
            return resources;
        }

        @Override
        public AssetManager getAssets() {
            return resources.getAssets();
        }

        @Override
        public Resources.Theme getTheme() {
            if (theme == null) {
                theme = resources.newTheme();
                int themeId = packageInfo.applicationInfo.theme;
                // Applies the theme declared on the plug-in's application, or the platform's
                // device-default theme when none is declared.
                theme.applyStyle(themeId != 0 ? themeId : android.R.style.Theme_DeviceDefault, true);
            }
            return theme;
        }

        @Override
        public Context getApplicationContext() {
            // Before the plug-in application exists, falls back to the host's application context.
            return application == null ? super.getApplicationContext() : application;
        }
    }
}
