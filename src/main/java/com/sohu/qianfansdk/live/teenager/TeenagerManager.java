/*
 * Runs teenager mode using one shared static Timer and state kept in PrefsStore under PREFS_FILE:
 * an on/off flag, a password, accumulated watch time, the last dialog date and block timestamps.
 * fetchJuvenileInfo asks the server for the logged-in user's status and switches the mode on or
 * off. Server replies are acted on only when their sign field matches SignUtil.sign over the
 * re-serialized data and the response code. While the Timer runs, each tick either reports status
 * to the server when logged in, where 106 and 107 replies may open blocking screens, or enforces
 * the night-time and 40-minute limits locally when logged out. startWatchTimer and stopWatchTimer
 * bracket each session, and restoreModeState rebuilds state from the stored password.
 */
package com.sohu.qianfansdk.live.teenager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.sohu.qianfan.base.bean.ResponseBySign;

import app.util.UrlSigner;

import login.sso.SsoRetryHandler;
import app.runtime.ResultDeserializer;

import com.valsaro.qfsdkbase.utils.InfoProvider;
import com.valsaro.qfsdkbase.utils.UserInfoManager;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import app.log.qf.Logger;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

import util.ContextHolder;

import app.prefs.PrefsStore;

/**
 * 功能：青少年模式
 */
public class TeenagerManager {

    public static final String LOG_TAG = "TeenagerSDK";

    public static Timer watchTimer;
    public static long watchTimeMillis;
    public static int timerState = 1;//上报类型，首次上报为1，之后为0
    /**
     * 1000 * 60 * 40 = 2,400,000 ms. Starting from zero watch time with a tick every 5 minutes,
     * the ninth tick (about 40 minutes after start) is the first to reach the limit, because each
     * tick checks before adding its 5 minutes.
     */
    public static final long WATCH_LIMIT_MILLIS = 1000 * 60 * 40;
    public static final long CHECK_INTERVAL_MILLIS = 1000 * 60 * 5;

    public static final String PREFS_FILE = "SP_TEENAGER_MODE_FILE";
    public static final String KEY_BLOCK_40MIN_TIME = "40mins_block_time";
    public static final String KEY_BLOCK_22PM_TIME = "22pm_block_time";
    public static final String KEY_WATCH_TIME = "juvenile_watch_time";
    public static final String KEY_MODE_OPEN = "open_juvenile_mode";
    public static final String KEY_DIALOG_SHOWN_TODAY = "is_open_juvenile_dialog_today";
    public static final String KEY_BLOCK_SHOW_TIME = "block_show_time";
    public static final String KEY_PASSWORD = "juvenile_password";

    public static final int CODE_BASE = 10002;
    public static SharedPreferences prefs;

    public static void init(Application application, InfoProvider provider) {
        //获取登录用户的信息
        UserInfoManager.getInstance().setProvider(provider);
    }

    //1.查询青少年模式
    public static void fetchJuvenileInfo(final FragmentActivity activity) {
        // Logged-in users get the server's verdict; logged-out users can at most see the
        // once-a-day guide dialog.
        if (UserInfoManager.getInstance().isLogin()) {
            String url = "https://sso.service.example/juvenileModel/v4/info.android";
            HttpRequest.get(url)
                    .setInterceptor(ResultDeserializer.create())
                    .setErrorHandler(new SsoRetryHandler())
                    .setSslConfig(UrlSigner.buildLockRequest("sso.service.example"), UrlSigner.getTrustManagers())
                    .enqueue(new ResponseCallback<String>() {
                        @Override
                        public void onResponse(@NonNull Response<String> response) {
                            Logger.debug("==juvenileModel info", response.getMessage());
                            Gson gson = new Gson();
                            if (response.getCode() == 200) {
                                ResponseBySign mResponseBySign = gson.fromJson(response.getMessage(), ResponseBySign.class);
                                Object mInfoBySign = mResponseBySign.getData();
                                String oldSign = mResponseBySign.getSign();
                                String json = gson.toJson(mInfoBySign);
                                String newSign = SignUtil.sign(json, 200);
                                // A signature mismatch leaves the stored mode state untouched.
                                if (oldSign.equals(newSign)) {
                                    //启动青少年模式
                                    startWatchTimer();
                                    setModeOpen(1);
                                }
                            } else if (response.getCode() == 201) {
                                ResponseBySign mResponseBySign = gson.fromJson(response.getMessage(), ResponseBySign.class);
                                Object mInfoBySign = mResponseBySign.getData();
                                String oldSign = mResponseBySign.getSign();
                                String json = gson.toJson(mInfoBySign);
                                String newSign = SignUtil.sign(json, 201);
                                if (oldSign.equals(newSign)) {
                                    //解除青少年模式
                                    if (getWatchTimer() != null) {
                                        getWatchTimer().cancel();
                                        setWatchTimer(null);
                                    }
                                    setModeOpen(0);
                                    showModeDialogOnce(activity);

                                }
                            }
                        }
                    });
        } else {
            //是否已同意隐私协议
            boolean privacyState = PrefsStore.get("KEY_AGREED_PRIVACY", false);
            if (!isModeOpen() && privacyState) {
                //若为关闭青少年模式，则弹出引导视图
                showModeDialog(activity);//当天第一次弹出引导
            }
        }
    }

    //未登录时清除青少年模式记录
    public static void clearTeenagerMode() {
        if (!UserInfoManager.getInstance().isLogin() && isModeOpen()) {
            // With the flag removed, isModeOpen falls back to -1 and reads as closed. The cleared
            // password also keeps restoreModeState from reopening the mode.
            PrefsStore.remove(PREFS_FILE, KEY_MODE_OPEN);
            PrefsStore.remove(PREFS_FILE, KEY_WATCH_TIME);
            PrefsStore.remove(PREFS_FILE, KEY_PASSWORD);
        }
    }

    public static void showModeScreen() {

        Context context = ContextHolder.getContext();
        TeenagerModeActivity.Companion.start(context, 6);
    }

    //判断当天是否已经弹出过
    public static boolean isDialogShownToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        boolean isTodayDialogShown = TextUtils.equals(today, PrefsStore.get(PREFS_FILE, KEY_DIALOG_SHOWN_TODAY, ""));
        // The check has a side effect: the first call on a given day records the date and returns
        // false, and every later call that day returns true. Calling it therefore uses up that
        // day's one dialog.
        if (!isTodayDialogShown) {
            PrefsStore.put(PREFS_FILE, KEY_DIALOG_SHOWN_TODAY, today);
        }
        return isTodayDialogShown;
    }

    /**
     * 启动青少年模式时重新启动定时器，包含两个功能：
     * 1.计算观看视频时长，观看超过40分钟时自动屏蔽，并于第二天重置
     * 2.定时向服务器report，青少年模式状态是否连续
     */
    public static void restoreModeState() {
        if (isModeOpen()) {
            // Stopping first cancels any running timer before a new one starts. It also sends a
            // type 2 report when logged in, or saves watch time when logged out.
            stopWatchTimer();
        }
        String password = PrefsStore.get(PREFS_FILE, KEY_PASSWORD, "");
        // A stored non-empty password alone decides that the mode is on, whatever the flag held
        // before.
        if (!TextUtils.isEmpty(password)) {
            PrefsStore.put(PREFS_FILE, KEY_MODE_OPEN, 1);
            startWatchTimer();
        } else {
            PrefsStore.put(PREFS_FILE, KEY_MODE_OPEN, 0);
        }

    }

    //青少年模式设置页
    public static void openModeSettings() {
        Context context = ContextHolder.getContext();
        // State 1 opens the page for a closed mode and 2 for an open one.
        int state = 1;
        if (isModeOpen()) {
            state = 2;
        }
        TeenagerModeActivity.Companion.start(context, state);
    }

    /**
     * 重置观看时长
     */
    public static synchronized void resetWatchTime() {
        // Clears both the in-memory count and its stored copy. It is synchronized with
        // getWatchTime and addWatchTime, which the timer thread calls.
        watchTimeMillis = 0;
        PrefsStore.put(PREFS_FILE, KEY_WATCH_TIME, 0L);
    }

    //开启引导视图
    public static void showModeDialog(FragmentActivity activity) {
        if (!isDialogShownToday()) {
            //当天第一次弹
            TeenagerModeDialog teenagerModeDialog = new TeenagerModeDialog();
            teenagerModeDialog.show(activity.getSupportFragmentManager(), "TeenagerModeDialog");
        }
    }

    public static void reportMode(final int type) {
        String url = "https://sso.service.example/juvenileModel/v4/report.android";
        TreeMap<String, String> mMap = new TreeMap<>();

        mMap.put("type", String.valueOf(type));

        HttpRequest.post(url, mMap)
                .setInterceptor(ResultDeserializer.create())
                .setSslConfig(UrlSigner.buildLockRequest("sso.service.example"), UrlSigner.getTrustManagers())
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(@NonNull Response<String> response) {
                        Logger.debug("==juvenileModel report", response.getMessage());
                        // Type 2 is the stop report; its reply is ignored so closing the mode
                        // never opens a blocking screen.
                        if (type != 2) {
                            //若不是关闭青少年模式
                            int code = response.getCode();
                            Context context = ContextHolder.getContext();
                            Gson gson = new Gson();
                            // Only codes 106 and 107 with a matching signature lead to action; any
                            // other code is ignored.
                            if (code == 106) {
                                //当时间为晚上22点时，弹出屏蔽视图
                                ResponseBySign mResponseBySign = gson.fromJson(response.getMessage(), ResponseBySign.class);
                                Object mInfoBySign = mResponseBySign.getData();
                                String oldSign = mResponseBySign.getSign();
                                String json = gson.toJson(mInfoBySign);
                                String newSign = SignUtil.sign(json, 106);
                                if (oldSign.equals(newSign)) {
                                    //根据上次弹出时间判断是否再次弹出超时屏蔽
                                    long blockTime = (long) PrefsStore.get(PREFS_FILE, KEY_BLOCK_22PM_TIME, 0L);
                                    Calendar dateOfBlock = Calendar.getInstance();
                                    dateOfBlock.setTimeInMillis(blockTime);
                                    int blockDay = dateOfBlock.get(Calendar.DAY_OF_YEAR);

                                    // The same Calendar is reused, but blockDay was read before it
                                    // is moved to now, so the comparison still sees both days.
                                    Calendar calendar = dateOfBlock;
                                    calendar.setTimeInMillis(System.currentTimeMillis());
                                    int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

                                    long currentTime = calendar.getTimeInMillis();
                                    // 60 * 60 * 8 * 1000 = 28,800,000 ms. Example: after a block
                                    // at 23:00, a check at 07:30 the next day finds 8.5 hours on
                                    // another day, so the screen opens; at 06:00 only 7 hours have
                                    // passed, so it does not.
                                    if ((currentTime - blockTime) >= 60 * 60 * 8 * 1000 && blockDay != currentDay) {
                                        //两次间距不小于八个小时且不在同一天时，弹出屏蔽活动
                                        TeenagerForceForbidActivity.Companion.start(context);
                                    }
                                }
                            } else if (code == 107) {
                                //弹出40min屏蔽活动
                                ResponseBySign mResponseBySign = gson.fromJson(response.getMessage(), ResponseBySign.class);
                                Object mInfoBySign = mResponseBySign.getData();
                                String oldSign = mResponseBySign.getSign();
                                String json = gson.toJson(mInfoBySign);
                                String newSign = SignUtil.sign(json, 107);
                                if (oldSign.equals(newSign)) {
                                    long blockTime = (long) PrefsStore.get(PREFS_FILE, KEY_BLOCK_40MIN_TIME, 0L);
                                    Calendar dateOfBlock = Calendar.getInstance();
                                    dateOfBlock.setTimeInMillis(blockTime);
                                    int blockDay = dateOfBlock.get(Calendar.DAY_OF_YEAR);

                                    Calendar calendar = dateOfBlock;
                                    calendar.setTimeInMillis(System.currentTimeMillis());
                                    int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

                                    // There is no elapsed-time check here: any change of
                                    // day-of-year since the stored 40-minute block time reopens
                                    // the block.
                                    if (blockDay != currentDay) {
                                        //根据天数是否相同来判定视频是否看过40min
                                        TeenagerModeActivity.Companion.start(context, 7);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public static synchronized void startWatchTimer() {
        // Cancelling the old timer keeps only one timer running, so watch time is not counted
        // twice.
        if (watchTimer != null) {
            watchTimer.cancel();
            watchTimer = null;
        }
        // Watch time resumes from the value stopWatchTimer stored. timerState returns to 1 so the
        // first report of each run is marked as the initial one.
        watchTimeMillis = (long) PrefsStore.get(PREFS_FILE, KEY_WATCH_TIME, 0L);
        timerState = 1;
        watchTimer = new Timer();
        // Runs on the Timer's background thread, first 3.5 s after scheduling and then every 5
        // minutes.
        watchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Logged-in ticks only report; the local limits below apply only while logged out.
                if (UserInfoManager.getInstance().isLogin()) {
                    //1.定时向服务器report状态,仅登录用户
                    reportMode(getTimerState());
                    //首次上报之后，上报类型改为0
                    setTimerState(0);
                } else {
                    //2.根据timer的计时来处理40分钟视频的屏蔽
                    long currentTime = System.currentTimeMillis();
                    //判断当前时间是否在22点-6点之间
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentTime);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

                    Context context = ContextHolder.getContext();

                    // Matches 22:00 through 06:59, and the screen reopens on every tick inside
                    // that window, every 5 minutes.
                    if (hour >= 22 || hour <= 6) {
                        TeenagerModeActivity.Companion.start(context, 8);
                    }


                    //判断第一次40分钟锁的天数
                    long blockTime = (long) PrefsStore.get(PREFS_FILE, KEY_BLOCK_SHOW_TIME, currentTime);
                    calendar.setTimeInMillis(blockTime);
                    // The check uses the count before this tick's 5 minutes are added.
                    if (getWatchTime() >= WATCH_LIMIT_MILLIS) {
                        if (currentDay != calendar.get(Calendar.DAY_OF_YEAR)) {
                            //第二天重置
                            resetWatchTime();
                        } else {
                            //第一天，启动屏蔽
                            TeenagerModeActivity.Companion.start(context, 7);
                        }
                    }
                    // Added on every tick, even after a block is shown or the count was just
                    // reset, so a reset tick leaves 5 minutes on the count.
                    addWatchTime(CHECK_INTERVAL_MILLIS);
                }
            }
        }, 3500L, CHECK_INTERVAL_MILLIS);
    }

    public static synchronized void stopWatchTimer() {
        if (watchTimer != null) {
            watchTimer.cancel();
            watchTimer = null;
        }
        // A logged-in stop tells the server the mode is off (type 2); a logged-out stop saves the
        // local count for the next startWatchTimer.
        if (UserInfoManager.getInstance().isLogin()) {
            reportMode(2);
        } else {
            PrefsStore.put(PREFS_FILE, KEY_WATCH_TIME, watchTimeMillis);
        }
    }

    public static Timer getWatchTimer() {
        return watchTimer;
    }

    /**
     * Returns the same timer it stored.
     */
    public static Timer setWatchTimer(Timer watchTimer) {
        TeenagerManager.watchTimer = watchTimer;
        return watchTimer;
    }

    public static void showModeDialogOnce(FragmentActivity activity) {
        showModeDialog(activity);
    }

    public static int getTimerState() {
        return timerState;
    }

    public static int setTimerState(int timerState) {
        TeenagerManager.timerState = timerState;
        return timerState;
    }

    public static synchronized long getWatchTime() {
        return watchTimeMillis;
    }

    public static synchronized long addWatchTime(long increase) {
        watchTimeMillis += increase;
        return watchTimeMillis;
    }

    public static boolean isModeOpen() {
        // Only a stored 1 counts as open; 0 or the absent default -1 read as closed.
        return (int) PrefsStore.get(PREFS_FILE, KEY_MODE_OPEN, -1) == 1;
    }

    public static void setModeOpen(int state) {
        PrefsStore.put(PREFS_FILE, KEY_MODE_OPEN, state);
    }

    public static String getPassword() {
        return PrefsStore.get(PREFS_FILE, KEY_PASSWORD, "");
    }

    public static void setPassword(String password) {
        PrefsStore.put(PREFS_FILE, KEY_PASSWORD, password);
    }
}
