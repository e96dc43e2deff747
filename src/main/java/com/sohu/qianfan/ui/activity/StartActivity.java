/*
 * Launch screen that picks the app's first destination and keeps a splash visible for a minimum
 * time. onCreate fixes launchUptime, starts background work, then shows an uninstall prompt,
 * forwards a platform-id launch to HomePageActivity, or shows the cached ad banner. Every path to
 * the next screen goes through scheduleNavigation, which stores nextIntent and posts the shared
 * navigateRunnable on handler. Skip, ad click and onDestroy remove that pending post so it does
 * not fire twice or late, and onActivityResult with REQUEST_CODE_START reruns the banner path.
 */
package com.sohu.qianfan.ui.activity;

import stats.report.StatParams;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.service.NetRequestForInitService;
import com.sohu.qianfan.utils.StoragePaths;
import com.zxinsight.MLink;
import app.prefs.PreferenceBridge;
import security.SignatureUtil;
import stats.report.StatReporter;
import app.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.util2.AppUtils;

/**
 * 启动界面
 */
public class StartActivity extends Activity implements View.OnClickListener {

    BannerBean banner;
    /**
     * Callbacks queued by taps on the ad; each tap adds a BannerClickHandler here.
     */
    List<NavigationCallback> pendingCallbacks = new ArrayList<>();

    public static final int REQUEST_CODE_START = 1;
    /**
     * Target for navigateRunnable, set by scheduleNavigation; it is null when no banner is shown.
     */
    Intent nextIntent;
    /**
     * 100 * 1000 = 100,000 ms (100 s): a launch this soon after the context's start uptime counts
     * as the same session.
     */
    private static final int SESSION_TIMEOUT_MS = 100 * 1000;
    /**
     * Minimum splash time, measured from launchUptime rather than from this Activity's own start.
     */
    private static final int MIN_SPLASH_DURATION_MS = 750;
    private long launchUptime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Uptime is read before super.onCreate so the splash timing counts from the earliest point
        // here.
        long currentUptime = SystemClock.uptimeMillis();
        // app Context生命周期较长, 这里Context不为空且时间长度未超过session检测ms, 则应用启动的开始时间为前一个时间, 否则是该Activity启动时时间
        QianFanContext qianFanContext = QianFanContext.getInstance();
        // Example: context start uptime 5,000 and current uptime 60,000 differ by 55,000 <
        // 100,000, so launchUptime becomes 5,000.
        if (qianFanContext == null || (currentUptime - qianFanContext.getStartUptime() >=
                SESSION_TIMEOUT_MS)) {
            launchUptime = currentUptime;
        } else {
            launchUptime = QianFanContext.getInstance().getStartUptime();
        }
        super.onCreate(savedInstanceState);
        prepareData();
        NetRequestForInitService.startForStartActivity(this);
        startBackgroundInit();
        //判断app是否被卸载
        if (AppUtils.hasUninstallExtra(getIntent())) {
            MessageDialog dialog = new MessageDialog(this, R.string.uninstall_hint, R.string.cancel, R.string.uninstall);
            dialog.setListener(new UninstallPromptCallback(this, dialog));
            // Not cancelable, so the user must choose one of the two buttons.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            if (AppUtils.hasPlatformId(getIntent())) {
                MLink.getInstance(getApplication().getApplicationContext()).registerWithAnnotation(getApplication().getApplicationContext());
                Intent intent = new Intent(this, HomePageActivity.class);
                // Copies every launch extra so HomePageActivity receives the platform id
                // unchanged.
                intent.putExtras(getIntent().getExtras());
                scheduleNavigation(intent, 0);
            } else {
                showSplashOrHome();
            }
        }
    }

    final void showSplashOrHome() {
        loadBannerAndShow();
    }

    private void loadBannerAndShow() {
        // Cached banner JSON; the empty default skips parsing and leaves banner null.
        String bannerCache = PreferenceBridge.getDefault("qf_banner_for_start", "");
        if (!TextUtils.isEmpty(bannerCache)) {
            banner = new Gson().fromJson(bannerCache, BannerBean.class);
        }
        File bannerFile = new File(StoragePaths.getBannerFilePath());
        // Showing the ad needs both the parsed data and the image file on disk; otherwise
        // navigation is scheduled with no target.
        if ((banner != null) && bannerFile.exists()) {
            showAdBanner(bannerFile);
        } else {
            // 没有广告时直接跳转
            scheduleNavigation(null, 0);
        }
        // Runs on both branches, so the banner check starts on every pass through here.
        CheckStoreService.startBannerCheck(this);
    }

    private void showAdBanner(File file) {
        if (banner != null) {
            // The layout is set only when an ad shows; the other paths never inflate it.
            setContentView(R.layout.activity_start);
            SimpleDraweeView adContent = (SimpleDraweeView) findViewById(R.id.ad_content);
            SplashAdImageListener splashImageListener = new SplashAdImageListener(this);
            adContent.setController(Fresco.newDraweeControllerBuilder().setControllerListener(splashImageListener)
                    .setUri(Uri.parse("file://" + file.getAbsolutePath()))
                    .setAutoPlayAnimations(true).build());
            findViewById(R.id.ad_skip).setOnClickListener(this);
            adContent.setOnClickListener(this);
        }
    }


    /**
     * A positive delay is used as given; otherwise the post waits out the rest of the 750 ms.
     * Example: launchUptime 1,000 and now 1,300 give a 450 ms wait, and a negative result makes it
     * due at once.
     */
    public void scheduleNavigation(Intent intent, long delay) {
        nextIntent = intent;
        AppVersionMigrator.migrateIfVersionChanged();
        if (delay > 0) {
            handler.postDelayed(navigateRunnable, delay);
        } else {
            handler.postDelayed(navigateRunnable, MIN_SPLASH_DURATION_MS - (SystemClock
                    .uptimeMillis() - launchUptime));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_skip:
                StatReporter.reportEvent("home|skip", StatParams.getInstance());
                // 跳过,直接启动主页
                handler.removeCallbacks(navigateRunnable);
                // Runs the navigation immediately on the UI thread instead of waiting for the
                // timer.
                navigateRunnable.run();
                break;
            case R.id.ad_content:
                StatReporter.reportEvent("home|ad", StatParams.getInstance());
                // The pending post is removed first so only one navigation stays queued.
                // BannerClickHandler is then added to pendingCallbacks.
                handler.removeCallbacks(navigateRunnable);
                // A fresh HomePageActivity intent replaces nextIntent, still honoring the minimum
                // splash time.
                scheduleNavigation(new Intent(this, HomePageActivity.class), 0);
                pendingCallbacks.add(new BannerClickHandler(this));
                break;
            default:
                break;
        }
    }

    private void prepareData() {
        new CacheWarmupTask(this).execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_START) {
            showSplashOrHome();
        }
    }

    /**
     * Reads only the first signing signature; any exception leaves the result null.
     */
    final String getAppSignature() {
        PackageManager pm = getPackageManager();
        String app_signature = null;
        try {
            Signature signature = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0];
            app_signature = SignatureUtil.toSignatureString(signature.toByteArray());
        } catch (Exception e) {
        }
        return app_signature;
    }

    private void startBackgroundInit() {
        // Crash-status check runs on a new thread, off the main thread.
        new Thread(new CrashStatusCheckRunnable(this)).start();
    }

    /**
     * Created during field initialization on the main thread, so posts run on the main looper.
     */
    private Handler handler = new Handler();
    private Runnable navigateRunnable = new StartNavigationRunnable(this);


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending navigation so it cannot fire after the Activity is gone.
        handler.removeCallbacks(navigateRunnable);
    }

    /**
     * Type of the entries held in pendingCallbacks.
     */
    interface NavigationCallback {
        void onComplete();
    }
}
