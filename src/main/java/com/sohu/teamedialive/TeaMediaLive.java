/*
 * Runs a live publishing session as a singleton that holds the session info, the activity, the
 * media thread and the video encoder, and forwards camera controls to TeaMediaCamera. init creates
 * a fresh TeaMediaThread, applies camera options from the info and calls native initialization.
 * start starts that thread and then the native side, optionally scheduling a periodic encoder
 * restart. stop closes the RTMP side, stops the thread, cancels the timer and stops the native
 * side, and uninit tears the native state down. isInitOK and isStartOK keep init/uninit and
 * start/stop from acting twice.
 */
package com.sohu.teamedialive;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TeaMediaLive {

    private static final String TAG = "TeaMediaLive";
    private static TeaMediaLive instance = null;
    private TeaMediaLiveInfo info = null;
    private TeaMediaThread mThread = null;
    private boolean isStartOK = false;
    private boolean isInitOK = false;
    private TeaMediaLiveEncode vEncode = null;
    private String deviceModel = null;//设备型号
    /**
     * start schedules the restart timer only when this is true; it starts out false.
     */
    private boolean isRestartVideoCodecTimer = false;//判断是否开启抖动重启定时器
    private Activity mActivity = null;//主activity
    private Timer mRestartVideoCodecTimer = null;
    private RestartVideoCodecTimerTask mRestartVideoCodecTimerTask = null;
    /**
     * Timer period in milliseconds; the first run happens immediately because the delay is 0.
     */
    private static final int RestartTimerMS = 10000;

    public static synchronized TeaMediaLive getInstance() {
        if (instance == null) {
            instance = new TeaMediaLive();
        }
        return instance;
    }

    public void setVideoEncode(TeaMediaLiveEncode encode) {
        vEncode = encode;
    }

    public boolean getIsStartOK(){
        return isStartOK;
    }

    /**
     * Always true, so audio is queued on mThread and start always starts that thread.
     */
    public boolean getAsyncEncode() {
        return true;
    }

    public TeaMediaThread getMediaThread() {
        return mThread;
    }

    public TeaMediaLiveInfo getLiveInfo() {
        return info;
    }

    /**
     * Must be set before audio capture starts, since the audio recorder registers its headset
     * receiver on this activity.
     */
    public void setActivity(Activity activity){
        mActivity = activity;
        TeaMediaCamera.getInstance().setActivity(activity);
    }
    public Activity getActivity(){
        return mActivity;
    }

    public void rotateCamera() {
        TeaMediaCamera.getInstance().rotateCamera();
    }

    public void toggleCameraFlashLight(){
        TeaMediaCamera.getInstance().toggleCameraFlashLight();
    }

    public void toggleFilterMode(){
        TeaMediaCamera.getInstance().toggleFilterMode();
    }

    public void setPreviewMirrorMode(boolean isOpen){
        TeaMediaCamera.getInstance().setMirrorMode(isOpen);
    }

    public boolean init(TeaMediaLiveInfo liveInfo) {
        Log.e(TAG, "call init");
        long initRst = -1;
        // A second init while initialized changes nothing and returns false; only a native result
        // of 0 returns true.
        if (isInitOK) {
            Log.e(TAG, "call init failed, already init");
        } else {
            info = liveInfo;
            // A Java thread can be started only once, so each init stops any previous one and
            // creates a new one.
            if (mThread != null) {
                mThread.stopSend();
                mThread = null;
            }
            mThread = new TeaMediaThread();

            deviceModel = android.os.Build.MODEL;
            //特定机型进行特殊处理
            if (deviceModel.equals("8692-A00")) {
                liveInfo.setSoftEncode(1);//开启软编
            }

            //是否打开美颜功能
            TeaMediaCamera.getInstance().setShowBeautyFace(liveInfo.isOpenFilter);
            TeaMediaCamera.getInstance().setDefaultMirrorMode(liveInfo.isMirrorMode);
            TeaMediaCamera.getInstance().setUseOurBeauty(!liveInfo.isUseSTBeauty);

            Log.e(TAG, "live_init start");
            initRst = live_init(liveInfo);
            Log.e(TAG, "live_init end, initRst:" + initRst);

            if (initRst == 0) {
                isInitOK = true;
                return true;
            }
        }
        return false;
    }

    public long start() {
        Log.e(TAG, "call start");
        long startRst = -1;
        if (instance.getAsyncEncode()) {
            if (mThread != null) {
                // Calling start twice on one init starts the same thread again, which Thread
                // rejects with IllegalThreadStateException.
                mThread.start();
            }
        }
        startRst = live_start();
        // isStartOK is set only on a native result of 0, and stop does nothing unless it is set.
        if (startRst == 0) {
            isStartOK = true;
            if (isRestartVideoCodecTimer) {
                startRestartVideoCodecTimer();//开启视频编码重启定时器
            }
        }
        return startRst;
    }

    public void stop() {
        Log.e(TAG, "call stop");
        if (isStartOK) {
            isStartOK = false;
            // The RTMP side is warned before the queue is stopped and the native session is
            // stopped.
            TeaMediaLiveRtmpClient.will_close();
            mThread.stopSend();
            stopRestartVideoCodecTimer();
            live_stop();
        }
    }

    public void uninit() {
        Log.e(TAG, "call uninit");
        if (isInitOK) {
            isInitOK = false;
            live_uninit();

            TeaMediaLiveRtmpClient.uninit();
        }
    }

    // the jni library.
    static {
        try {
            // A failed load is only printed, so the first later native call throws
            // UnsatisfiedLinkError instead.
            System.loadLibrary("yuv");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("openh264");
            System.loadLibrary("teamedialive");
            System.loadLibrary("cvbeautify_api");
            System.loadLibrary("jnidispatch");
            Log.e(TAG, "load success");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private native long live_init(TeaMediaLiveInfo info);

    private native long live_start();

    private native void live_stop();

    private native void live_uninit();

    public native void live_detach_publish_thread();

    public String getDeviceModel() {
        return deviceModel;
    }

    private boolean isStartRestartVideoCodecTimer() {
        // Records and logs the device model, then always returns false.
        deviceModel = android.os.Build.MODEL;
        Log.e(TAG, "deviceModel:" + deviceModel);
        return false;
    }

    private void startRestartVideoCodecTimer() {//开始硬编抖动定时器
        mRestartVideoCodecTimer = new Timer();
        mRestartVideoCodecTimerTask = new RestartVideoCodecTimerTask();
        // Runs the task at once and then every RestartTimerMS milliseconds on the timer's own
        // thread.
        mRestartVideoCodecTimer.schedule(mRestartVideoCodecTimerTask, 0, RestartTimerMS);
    }

    private void stopRestartVideoCodecTimer(){//停止硬编抖动定时器
        if (mRestartVideoCodecTimerTask != null) {
            // The task is cancelled before the timer is purged, so purge can drop it from the
            // timer's queue.
            mRestartVideoCodecTimerTask.cancel();
            mRestartVideoCodecTimerTask = null;
        }
        if (mRestartVideoCodecTimer != null) {
            mRestartVideoCodecTimer.purge();
            mRestartVideoCodecTimer = null;
        }
    }

    class RestartVideoCodecTimerTask extends TimerTask{//硬编抖动定时器

        @Override
        public void run() {
            Log.e(TAG,"RestartVideoCodecTimerTask run");
            //restart videoCodec
            vEncode.restart();
        }
    }
}
