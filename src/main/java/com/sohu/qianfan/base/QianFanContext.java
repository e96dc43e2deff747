/*
 * Application class that records its start uptime and sets up device info, the session, activity
 * tracking and crash handling in every process. Further setup depends on the value
 * DeviceUtils.getProcessType returns. For 4099 nothing more runs. For 4097 it marks the context
 * initialized and sets up login, HTTP DNS, store checks, Fresco with full-colour bitmaps, push and
 * network startup work. For 4098 it sets up medals, Fresco with RGB_565, logging and live
 * statistics. Every type except 4099 also gets the word filter, Universal Image Loader, the
 * download manager and the background init task. The initialized flag gates the storage-listener
 * methods.
 */
package com.sohu.qianfan.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sohu.qianfan.modules.storage.PrefListener;
import com.sohu.qianfan.modules.storage.PrefStorage;
import com.sohu.qianfan.net.AppProgressiveJpegConfig;
import com.sohu.qianfan.net.HostAwareImageDownloader;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.service.NetRequestForInitService;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.CrashHandler;
import app.runtime.DeviceInfo;
import app.runtime.DeviceInfoProvider;
import app.util2.DeviceUtils;
import com.sohu.qianfan.utils.ForbiddenWordFilter;
import com.sohu.qianfan.utils.MedalDrawableFactory;
import com.sohu.qianfan.utils.PatchUpdater;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;
import com.sohu.qianfan.utils.multithreaddownload.DownloadConfig;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import httpdns.model.DnsConfig;
import httpdns.model.HttpDnsManager;
import app.live.controller.LiveDataManager;
import app.live.controller.LiveShowStatistics;
import app.live.LivePrefs;

import java.util.HashSet;
import java.util.Set;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

import okhttp3.OkHttpClient;

public class QianFanContext extends BaseApplication {

    /**
     * Set in onCreate after super.onCreate, so getInstance returns null before then. getUserIp
     * needs it to be set.
     */
    static QianFanContext instance;

    public static QianFanContext getInstance() {
        return instance;
    }

    /**
     * 标识应用环境已经启动完毕
     */
    private boolean initialized;

    /**
     * True only once the branch for process type 4097 has set the flag. Other processes stay
     * false.
     */
    public static boolean isInitialized() {
        return instance != null && instance.initialized;
    }

    /**
     * Caches the value that getUserIp reads from LivePrefs. It stays empty until a read returns
     * something non-empty.
     */
    private String deviceId = "";

    /**
     * LivePrefs is read only while the cached value is empty. An empty result is retried on the
     * next call, and a non-empty one is never read again.
     */
    public static String getUserIp() {
        if (TextUtils.isEmpty(instance.deviceId)) {
            instance.deviceId = LivePrefs.getUserIp();
        }
        return instance.deviceId;
    }

    /**
     * Changed only through incrementOpenCount, and starts at zero in each process.
     */
    private int openCount = 0;

    /**
     * True while no activity of this process is started, kept by the callbacks registered in
     * onCreate.
     */
    public boolean inBackground = true;

    /**
     * Number of activities between onActivityStarted and onActivityStopped. It never goes below
     * zero.
     */
    private int startedActivities;

    private long startUptime;

    @Override
    public void onCreate() {
        // Taken before super.onCreate, so getStartUptime covers BaseApplication's own setup too.
        // Running onCreate again through initAfterPrivacyAgreed overwrites it.
        startUptime = SystemClock.uptimeMillis();
        super.onCreate();
        // Read before instance is set; its result picks the branches below.
        int processType = DeviceUtils.getProcessType(this);
        // Assigned only after super.onCreate and getProcessType, so on the first run any code they
        // call sees getInstance() as null.
        instance = this;
        DeviceInfo.getInstance().init(this);
        SessionManager.init(this);
        // Called before the process-type check, so background tracking runs in every process.
        trackBackground();
        CrashHandler.getInstance().register();

        // For type 4099 only the steps above run.
        if (processType != 4099) {
            ForbiddenWordFilter.init();

            initUniversalImageLoader();

            initReserved();

            initMultiThreadDownload();

            initDeviceStats();

            // The SDK modules read the signed-in user and client values through this provider.
            TeenagerManager.init(this, new DeviceInfoProvider());

            if (processType == 4097) {
                // Set before login, DNS and the rest, so isInitialized is already true while they
                // run and the storage-listener methods work from here on.
                initialized = true;
                AppLogger.init(this);
                app.login.LoginManager.getInstance().init(this, DeviceInfo.getInstance().getVersionName(), DeviceInfo.getInstance().getFrom(), app.thirdparty.LoginHttpModule.signKey);

                initStatistics();

                CheckStoreService.startCheckUpdate(this);
                runStoreCheck();

                //图片框架初始化
                initImageLoader(true);

                runJPushInit();

                //其他需要联网的操作
                NetRequestForInitService.start(this);

                // The manifest runs the room in this process too, and its chat layouts read this.
                LiveDataManager.init();
            } else if (processType == 4098) {

                MedalDrawableFactory.init(this);
                //图片框架初始化
                initImageLoader(false);

                AppLogger.ensureInstance();

                LiveDataManager.init();
                //初始化统计
                LiveShowStatistics.init();
            }

            // Runs for every process type except 4099, after the setup for that type.
            runBackgroundInit();
        }
    }

    /**
     * Counts the started activities, so inBackground turns true when the last one stops. The
     * callbacks are registered once, however often onCreate runs.
     */
    private void trackBackground() {
        if (backgroundTracked) {
            return;
        }
        backgroundTracked = true;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                inBackground = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped so a stop with no counted start cannot push the count below zero.
                startedActivities = Math.max(0, startedActivities - 1);
                inBackground = startedActivities == 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Without this guard, running onCreate again would add a second set of callbacks and count
     * each start twice.
     */
    private boolean backgroundTracked;

    /**
     * Called once the user has agreed to the privacy terms. The main process's setup needs that
     * agreement; onCreate runs it when it has not run yet in this process.
     */
    public void initAfterPrivacyAgreed() {
        // Only the 4097 branch sets initialized. In any other process this reruns the whole
        // onCreate, including the common steps.
        if (!initialized) {
            onCreate();
        }
    }

    private void runBackgroundInit() {
        new BackgroundInitTask(this).execute();
    }

    private void runJPushInit() {
        new JPushInitTask(this).execute();
    }

    private void initDeviceStats() {
        new PatchUpdater();
    }

    /**
     * enableNim picks the bitmap format. True gives ARGB_8888, four bytes per pixel with alpha;
     * false gives RGB_565, two bytes with no alpha. Process type 4097 passes true and 4098 passes
     * false.
     */
    private void initImageLoader(boolean enableNim) {
        // Every image request is reported to RequestLoggingListener, and Fresco loads through a
        // new OkHttpClient.
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient()).setRequestListeners(listeners)
                .setBitmapsConfig(enableNim ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .setProgressiveJpegConfig(new AppProgressiveJpegConfig())
                .build());
    }

    /**
     * Sets up HTTP DNS: the server list from QianFanHostList goes into the DnsConfig handed to
     * HttpDnsManager.
     */
    private void initStatistics() {
        QianFanHostList HttpDnsServer = new QianFanHostList(this);
        DnsConfig dnsConfig = new DnsConfig();
        dnsConfig.setServerList(HttpDnsServer);
        HttpDnsManager.initialize(dnsConfig);
    }

    private void initReserved() {
    }

    /**
     * 对应用商店的检查
     */
    private void runStoreCheck() {
        new SbfDecryptTask(this).execute();
    }

    /**
     * 初始化多线程下载框架
     */
    private void initMultiThreadDownload() {
        DownloadConfig config = new DownloadConfig();
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // Example: 4 cores give a maximum of 5 threads and a minimum of 5 / 2 + 1 = 3. One core
        // gives 2 and 2, so the minimum never exceeds the maximum.
        int maxThreadNum = cpuNum + 1;
        config.setMaxThreads(maxThreadNum);
        config.setMinThreads(maxThreadNum / 2 + 1);
        DownloadManager2.getInstance().init(getApplicationContext(), config);
    }


    private void initUniversalImageLoader() {
        // Thread priority NORM_PRIORITY - 2 is 3, below normal. LIFO serves the newest requests
        // first. Only one size of each image stays in memory, disk cache file names are MD5
        // hashes, and HostAwareImageDownloader does the fetching.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(new HostAwareImageDownloader(this)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Null until the first registerStorageListener call in an initialized process.
     */
    private PrefStorage provider;

    public void registerStorageListener(String className, PrefListener listener) {
        if (isInitialized()) {
            // The provider is created on the first registration. Unregister does nothing until
            // then, and all three do nothing before initialization.
            if (provider == null) {
                // QianFanProvider's onCreate sets up PrefStorage before the Application's onCreate.
                provider = PrefStorage.getInstance();
            }
            provider.addListener(className, listener);
        }
    }

    public void unregisterStorageListener(PrefListener listener) {
        if (isInitialized() && provider != null) {
            provider.removeListener(listener);
        }
    }

    public void syncPreferences(String name, SharedPreferences prefs, String key) {
        // Screens also register on PrefStorage directly, so it is told whether or not a listener
        // came through registerStorageListener.
        if (isInitialized() && PrefStorage.getInstance() != null) {
            PrefStorage.getInstance().notifyListeners(name, prefs, key);
        }
    }

    public int getOpenCount() {
        return openCount;
    }

    /**
     * Only this method changes openCount; this class reads it only through getOpenCount.
     */
    public void incrementOpenCount() {
        openCount++;
    }

    /**
     * Milliseconds from SystemClock.uptimeMillis, which excludes deep sleep, taken at the start of
     * onCreate.
     */
    public long getStartUptime() {
        return startUptime;
    }
}
