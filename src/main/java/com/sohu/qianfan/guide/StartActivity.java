/*
 * Runs the launch screen: after a device check it asks for or reads privacy consent, initialises
 * app services, then may show a cached start-up ad before moving on to home or login. Consent
 * leads through initApp to startFlow, which either diverts to an uninstall prompt or a direct home
 * launch or calls checkStorageAndLaunch, which reads the cached banner on an io thread and shows
 * an image or video ad with a skip countdown. Every exit goes through navigateTo, which the
 * navigating flag makes one-shot. navigateTo posts navigateRunnable so that the splash stays up at
 * least SPLASH_MIN_DURATION_MS; navigateRunnable then starts the target, opens any clicked ad link
 * and finishes.
 */
package com.sohu.qianfan.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.im2.controller.InstanceMessageService;
import com.sohu.qianfan.modules.start_advert.view.StartVideoView;
import com.sohu.qianfan.qfnative.performance.PhoneUtil;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.service.NetRequestForInitService;
import com.sohu.qianfan.setting.SettingActivity;
import com.sohu.qianfan.ui.dialog.PrivacyDialog;
import com.sohu.qianfan.view.StartAdImageView;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;

import app.util2.AppUtils;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import app.util2.StoragePaths;

import com.sohu.qianfan.base.view.ConfirmDialog;

import app.image.ConfigHolder;
import app.image.ImageOptions;

import app.imageload.EmptyImageLoadingListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import app.prefs.PrefsStore;

import app.router.UriRouter;

import app.runtime.DeviceInfo;
import app.live.controller.LiveShowStatistics;
import app.runtime.StatsParams;
import app.runtime.SwitchConfig;

import app.stat.StatReporter;

import util.ActivityStack;
import app.util.BitmapHelper;
import app.util.UserPrefs;

import app.version.AppVersionChecker;

/**
 * 启动画面
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Lower bound on splash time, measured with uptimeMillis from the start of onCreate.
     */
    public static final int SPLASH_MIN_DURATION_MS = 1000; // 最短显示时间，毫秒

    public StartVideoView videoView;
    /**
     * Starts at -1000 and becomes 100 once the image ad has loaded, or 101 once video rendering
     * begins. navigateRunnable releases the video only for 101 and picks the scale-out exit
     * animation for any value other than the initial one.
     */
    public int adStatus = -1000;
    /**
     * Emitted by loadStartAd for an .mp4 banner; being negative, it fails the aspectRatio > 0 test
     * and reaches the equality branch instead.
     */
    public float adAspectRatio = -100;

    public Handler handler = new Handler();
    public long startTimeMillis;
    /**
     * Target chosen by navigateTo; when it is null, navigateRunnable decides between home and
     * login.
     */
    public Intent pendingIntent;
    public static final int REQUEST_CODE_UNINSTALL = 1;
    public static final int REQUEST_CODE_SECOND = 2;
    public BannerBean bannerBean;
    /**
     * These two flags are set by onClick before navigating. navigateRunnable then opens the banner
     * link on top of the started home screen, as a web page or through UriRouter respectively.
     */
    public boolean webLinkClicked = false;
    public boolean nativeLinkClicked = false;
    public TextView skipButton;

    //标记已经跳转首页
    public boolean navigating = false;
    //标记未同意隐私协议
    public boolean privacyNotAgreed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Captured before super.onCreate so the minimum splash time includes all setup work.
        startTimeMillis = SystemClock.uptimeMillis();
        super.onCreate(savedInstanceState);

        // 沉浸式状态栏
        setFullScreenUi();

        int mCheckStat = PhoneUtil.check(this);
        // Continues only when the phone check returns a positive value and the intent lacks the
        // exit marker; otherwise every tracked activity is finished and the process exits.
        if (mCheckStat > 0 && !TextUtils.equals(getIntent().getStringExtra("EXTRA_EXIT"), "EXTRA_EXIT_STRING")) {
            checkPrivacyAgreement();
        } else {
            ActivityStack.getInstance().finishAll();
            System.exit(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag blocks any late navigateTo or countdown tick, and removing the callback stops a
        // queued navigation from starting activities after destruction.
        navigating = true;
        handler.removeCallbacks(navigateRunnable);
    }

    public Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a playing video ad holds a player that must be released before leaving.
            if (adStatus == 101) {
                releaseVideoView();
            }
            if (pendingIntent != null) {
                startActivity(pendingIntent);
            } else {
                // Without an explicit target, a valid session goes to home and anything else to
                // login.
                if (UserPrefs.isSessionValid()) {
                    startActivity(new Intent(context, HomePageActivity.class));
                } else {
                    PassportLoginActivity.launch(context, null);
                }
            }

            // Runs after the target activity is started, so the link page opens on top of it.
            if (webLinkClicked && !TextUtils.isEmpty(bannerBean.getLinkUrl())) {
                QFWebViewConfig config = new QFWebViewConfig();
                config.forceActivity = true;
                QFWebViewActivity.openUrlWithConfig(context, bannerBean.getLinkUrl(), config);
            }

            if (nativeLinkClicked && !TextUtils.isEmpty(bannerBean.getLinkUrl())) {
                UriRouter.route(bannerBean.getLinkUrl(), StartActivity.this);
            }

            if (SwitchConfig.imSystem) {//启动新版im服务
                InstanceMessageService.startInstanceService(StartActivity.this);
            }

            // A shown ad exits with a scale-out animation; the plain splash leaves without
            // animation.
            if (adStatus != -1000) {
                overridePendingTransition(R.anim.activity_noanim_show, R.anim.activity_scale_dimiss);// 动画渐变消失
            } else {
                overridePendingTransition(R.anim.activity_noanim_show, R.anim.activity_noanim_dimiss);
            }
            finish();
        }
    };

    public final void setFullScreenUi() {
        // Any failure while adjusting window flags is ignored so the splash still starts.
        try {
            View decorView = getWindow().getDecorView();
            // API 21+ 导航栏透明
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            // hide nav bar, content in full screen.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses the w and h query parameters of the banner URL and reports whether w/h exceeds 9/16.
     * For example, w=1080 and h=1920 give 0.5625, which is not above 0.5625, so the result is
     * false; w=1080 and h=1600 give 0.675, so the result is true. A missing or non-numeric
     * parameter lands in the catch and yields false.
     */
    public final boolean isTallAd() {
        if (bannerBean == null || TextUtils.isEmpty(bannerBean.getPicUrl())) {
            return false;
        }
        try {
            Uri uri = Uri.parse(bannerBean.getPicUrl());
            String w = uri.getQueryParameter("w");
            String h = uri.getQueryParameter("h");
            return !(Integer.parseInt(w) * 1.0f / Integer.parseInt(h) <= 9 * 1.0f / 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides off the main thread which ad can be shown and emits one value: the adAspectRatio
     * sentinel for an .mp4 banner, the cached image's width/height ratio for a picture, or 0 when
     * nothing usable is cached. The main-thread consumer builds the matching layout, or navigates
     * straight on with hintIntent.
     */
    public final void loadStartAd(final Intent hintIntent) {
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                String bannerBeanStr = PrefsStore.get("qf_banner_for_start", "");
                if (!TextUtils.isEmpty(bannerBeanStr)) {
                    bannerBean = new Gson().fromJson(bannerBeanStr, BannerBean.class);
                }
                File bannerFile = new File(StoragePaths.getBannerPath());

                // A banner qualifies only if it has not expired, its file exists on disk and its
                // countdown is positive.
                if (bannerBean != null && bannerBean.getEndtime() >= System.currentTimeMillis()
                        && bannerFile.exists() && bannerBean.countdown > 0) {
                    if (!TextUtils.isEmpty(bannerBean.getPicUrl())) {
                        //开屏视频处理
                        Uri uri = Uri.parse(bannerBean.getPicUrl());
                        if (uri != null && uri.getPath() != null && uri.getPath().endsWith(".mp4")) {
                            emitter.onNext(adAspectRatio);
                        } else {
                            int[] imageSize = BitmapHelper.getImageSize(bannerFile.getAbsolutePath());
                            // For example, a 1080x1920 file yields 1080 / 1920 = 0.5625.
                            emitter.onNext(imageSize[0] * 1f / imageSize[1]);
                        }
                    } else {
                        // A qualifying banner without a picture URL is treated as no ad.
                        emitter.onNext(0f);
                    }
                } else {
                    emitter.onNext(0f);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(@NonNull Float aspectRatio) throws Exception {
                        if (StartActivity.this == null) return;
                        if (aspectRatio > 0) {
                            setContentView(R.layout.activity_start);

                            skipButton = (TextView) findViewById(R.id.ad_skip);

                            skipButton.setOnClickListener(StartActivity.this);
                            final ImageView iv = (ImageView) findViewById(R.id.ad_content);
                            final View iv2Parent = findViewById(R.id.ad_content2);
                            StartAdImageView iv2 = (StartAdImageView) findViewById(R.id.iv_ad2);
                            iv.setOnClickListener(StartActivity.this);
                            iv2Parent.setOnClickListener(StartActivity.this);
                            // The listener passed as the transformation drives the image path:
                            // load start reports a statistic, failure moves on with hintIntent,
                            // and completion reveals the ad root, shows the bitmap, starts the
                            // countdown and sets adStatus to 100.
                            ImageOptions options = new ImageOptions.OptionsBuilder()
                                    .setUseMemoryCache(false)
                                    .setUseDiskCache(false)
                                    .setAnimate(false)
                                    .setTransformation(new EmptyImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            StatReporter.report(103004, 100, null);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, Exception e) {
                                            navigateTo(hintIntent, 0);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            findViewById(R.id.ad_root).setVisibility(View.VISIBLE);
                                            // The countdown begins only once the image is on
                                            // screen, so a slow load does not eat into the
                                            // displayed seconds.
                                            startSkipCountdown(bannerBean.countdown);
                                            ((ImageView) view).setImageBitmap(loadedImage);
                                            adStatus = 100;
                                        }
                                    }).build();
                            // Ratios up to 9:16 use the full-screen ImageView; wider images go
                            // into the second container, whose StartAdImageView is sized from the
                            // ratio.
                            if (aspectRatio <= 9 * 1.0f / 16) {
                                iv.setVisibility(View.VISIBLE);
                                iv2Parent.setVisibility(View.GONE);
                                ConfigHolder.getConfig().display("file://" + StoragePaths.getBannerPath(), iv, options);
                            } else {
                                iv.setVisibility(View.GONE);
                                iv2Parent.setVisibility(View.VISIBLE);
                                iv2.setAspectRatio(aspectRatio);
                                ConfigHolder.getConfig().display("file://" + StoragePaths.getBannerPath(), iv2, options);
                            }
                        } else if (aspectRatio == adAspectRatio) {
                            //视频广告
                            setContentView(R.layout.activity_start);
                            skipButton = (TextView) findViewById(R.id.ad_skip);
                            skipButton.setOnClickListener(StartActivity.this);
                            // A URL whose w/h exceeds 9/16 plays in the half-screen container;
                            // otherwise the full-screen video view is used.
                            if (isTallAd()) {
                                videoView = (StartVideoView) findViewById(R.id.half_ad_video_view);
                                findViewById(R.id.half_video_ad_content).setVisibility(View.VISIBLE);
                            } else {
                                videoView = (StartVideoView) findViewById(R.id.ad_video_view);
                                videoView.setVisibility(View.VISIBLE);
                            }
                            videoView.setVideoPath("file://" + StoragePaths.getBannerPath());
                            videoView.setOnClickListener(StartActivity.this);
                            videoView.setMediaPlayerCallback(new StartVideoView.MediaPlayerCallback() {

                                @Override
                                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                                    // The countdown and status change wait for the first rendered
                                    // frame, so the skip label does not count down over a blank
                                    // view.
                                    if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                                        startSkipCountdown(bannerBean.countdown);
                                        adStatus = 101;
                                    }
                                    
                                    return true;
                                }
                                
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    // Any playback error abandons the ad and continues with
                                    // hintIntent.
                                    navigateTo(hintIntent, 0);
                                    return true;
                                }
                            });
                            videoView.start();
                        } else {
                            // Reached for 0, meaning no usable ad, so navigation starts with the
                            // usual minimum-splash top-up.
                            navigateTo(hintIntent, 0);
                        }
                        // Started after every emitted value, whether or not an ad was shown.
                        CheckStoreService.startBannerCheck(context);
                    }
                });
    }

    /**
     * A non-zero storage_bind preference is cleared, reported and followed by logout2 before
     * anything is shown. Teenager mode skips the ad entirely. Otherwise, a user who browsed
     * without agreeing gets an explicit home intent, so navigateRunnable starts home instead of
     * checking the session and falling to login.
     */
    public final void checkStorageAndLaunch() {
        if (PrefsStore.get("storage_bind", 0) != 0) {
            PrefsStore.put("storage_bind", 0);
            StatReporter.report(100072, 100, "");
            SettingActivity.logout2(context);
        }

        if (TeenagerManager.isModeOpen()) {
            navigateTo(null, 0);
        } else {
            loadStartAd(privacyNotAgreed ? new Intent(this, HomePageActivity.class) : null);
        }
    }

    /**
     * Runs once consent is settled: it starts background init work, then takes one of three paths.
     * It shows an uninstall prompt when the intent carries the uninstall extra, launches home
     * directly with the incoming extras when a platform id is present, or runs the normal ad flow.
     */
    public final void startFlow() {
            registerActivityTracking();
            // 初始化数据统计
            LiveShowStatistics.init();
            
            NetRequestForInitService.startForStartActivity(this);
            // 标记不是测试版
            PrefsStore.put("PREFERENCE_LOG", "KEY_IS_DEBUG", false);

            if(AppUtils.hasUninstallExtra(getIntent())){
                final ConfirmDialog dialog = new ConfirmDialog(StartActivity.this, R.string.uninstall_hint, R.string.cancel, R.string.uninstall);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent uninstallIntent = new Intent();
                        uninstallIntent.setAction(Intent.ACTION_DELETE);
                        // Asks the system to delete the package named in the data URI; the result
                        // comes back through onActivityResult with REQUEST_CODE_UNINSTALL, which
                        // resumes the normal flow.
                        uninstallIntent.setData(Uri.parse("package:com.tencent.tmgp.qianfan"));
                        startActivityForResult(uninstallIntent, REQUEST_CODE_UNINSTALL);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        checkStorageAndLaunch();
                    }
                });
                // Cannot be dismissed by back or outside taps, so one of the two buttons must be
                // chosen to continue.
                dialog.setCancelable(false);
                dialog.show();
            }else if(AppUtils.hasPlatformId(getIntent())){
                Intent homeIntent = new Intent(this, HomePageActivity.class);
                // Forwards all incoming extras so the home screen receives the same launch
                // parameters.
                homeIntent.putExtras(getIntent().getExtras());
                navigateTo(homeIntent, 0);
            } else {
                checkStorageAndLaunch();
            }
    }
    
    /**
     * Initialises DeviceInfo with this activity on a new thread so the work runs off the main
     * thread.
     */
    public final void registerActivityTracking() {
        Observable.just(this)
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<Activity>() {
                    @Override
                    public void accept(@NonNull Activity activity) throws Exception {
                        if(activity==null)return;
                        DeviceInfo.getInstance().init(activity);
                    }
                });
    }

    public final void initApp(){
        // The app-wide context singleton is set up only after consent is settled, and before
        // startFlow starts services.
        QianFanContext.getInstance().onCreate();
        startFlow();
    }

    /**
     * Whether the key exists, not its value, records whether the user has chosen. On first launch
     * the dialog appears, and either answer stores a boolean so later launches skip straight to
     * initApp. Browsing without agreement stores false, which sets privacyNotAgreed now and on
     * every later launch.
     */
    public final void checkPrivacyAgreement(){
        // 检查隐私协议选择，未选择过则显示对话框
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(!prefs.contains("KEY_AGREED_PRIVACY")){
            PrivacyDialog.Companion.newInstance(new PrivacyDialog.PrivacyDialogListener() {
                @Override
                public void onAgree() {
                    prefs.edit().putBoolean("KEY_AGREED_PRIVACY", true).apply();
                    initApp();
                }

                @Override
                public void onBrowseWithoutAgreement() {
                    privacyNotAgreed = true;
                    prefs.edit().putBoolean("KEY_AGREED_PRIVACY", false).apply();
                    initApp();
                }
            }).show(getSupportFragmentManager(), "PrivacyDialog");
        } else {
            privacyNotAgreed = !prefs.getBoolean("KEY_AGREED_PRIVACY", false);
            initApp();
        }
    }
    
    /**
     * Shows the remaining seconds and re-posts itself every second. With 3 it shows 跳过(3), then 2,
     * then 1; one second later nextSecond is 0, so navigateTo runs, giving three seconds in all.
     */
    public final void startSkipCountdown(final int seconds) {
        //如果点击事件已经跳转了，则不需要出信息了。
        if(navigating)return;
        if(skipButton!=null){
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText("跳过(" + seconds +")");
            skipButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int nextSecond = seconds - 1;
                    if (nextSecond > 0) {
                        startSkipCountdown(nextSecond);
                    } else {
                        navigateTo(null, 0);
                    }
                }
            }, 1000);
        }
    }
    
    /**
     * One-shot: the first call wins and later calls return early. A positive delay, such as the 10
     * ms used for clicks, is used as is. Otherwise the delay tops the splash up to
     * SPLASH_MIN_DURATION_MS: at 300 ms after start the delay is 700 ms, while at 1500 ms it is
     * -500, which Handler runs right away.
     */
    public void navigateTo(Intent intent, long delayMills) {
        if (navigating) return;
        navigating = true;
        handler.removeCallbacks(navigateRunnable);
        pendingIntent = intent;
        // Starts a version check on every navigation, before the target activity launches.
        AppVersionChecker.checkAppVersion();
        if (delayMills > 0) {//点击跳过直接跳转
            handler.postDelayed(navigateRunnable, delayMills);
        } else {
            long duration = SystemClock.uptimeMillis() - startTimeMillis;
            long delay = SPLASH_MIN_DURATION_MS - duration;//控制开屏了1秒才跳转
            handler.postDelayed(navigateRunnable, delay);
        }
    }


    public final void releaseVideoView() {
        if (videoView != null) {
            // Nulling the field after release keeps a second call from releasing the same view
            // again.
            videoView.release();
            videoView = null;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the uninstall outcome, the normal flow continues.
        if (requestCode == REQUEST_CODE_UNINSTALL) {
            checkStorageAndLaunch();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_content:
            case R.id.ad_content2:
            case R.id.ad_video_view:
            case R.id.half_ad_video_view:
                if(bannerBean.getLinkUrl() == null){
                    navigateTo(null, 10);
                }else if(QFWebViewActivity.isWebUrl(bannerBean.getLinkUrl())){
                    webLinkClicked = true;
                    navigateTo(new Intent(context, HomePageActivity.class), 10);
                }else if(bannerBean.getLinkUrl().startsWith("roomid://")){
                    String roomId = bannerBean.getLinkUrl().replace("roomid://", "");
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.setData(Uri.parse("qfcommon://qf.room?roomId=" + roomId));
                    navigateTo(intent, 10);
                }else if(bannerBean.getLinkUrl().startsWith("native://")){
                    nativeLinkClicked = true;
                    navigateTo(new Intent(context, HomePageActivity.class), 10);
                }else if(bannerBean.getLinkUrl().startsWith("channelid://")){
                    String channelId = bannerBean.getLinkUrl().replace("channelid://", "");
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.setData(Uri.parse("qfcommon://qf.room?channelId=" + channelId));
                    navigateTo(intent, 10);
                } else {
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.setData(Uri.parse(bannerBean.getLinkUrl()));
                    navigateTo(intent, 10);
                }
                // Reports the ad click with its link after the navigation is already queued.
                if (bannerBean != null)
                    StatReporter.reportAttach("home|ad", bannerBean.getLinkUrl(), StatsParams.getInstance());
                break;
            case R.id.ad_skip:
                if (bannerBean != null)
                    StatReporter.reportAttach("home|skip", bannerBean.getLinkUrl(), StatsParams.getInstance());
                // The 10 ms delay skips the minimum-splash top-up, so skipping leaves at once.
                navigateTo(null, 10);
                break;
        }
    }
}
