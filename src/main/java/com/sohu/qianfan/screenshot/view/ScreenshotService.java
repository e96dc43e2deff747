/*
 * Runs a started service that places a draggable floating button over other apps and turns a tap
 * on it into a screenshot plus a feedback dialog. onStartCommand takes the screen-capture
 * permission result, creates an ImageReader sized to the screen and mirrors the default display
 * into it through a MediaProjection virtual display. A tap takes the newest frame from the reader
 * and hands it to a background HandlerThread. That thread converts the frame to a bitmap, scales
 * it and saves it to a timestamped path. It then asks the main-thread handler to open
 * ScreenFeedbackDialog for that path. The isSaving flag and the imagePath field are shared across
 * these threads: isSaving blocks overlapping captures and is cleared when the dialog opens or when
 * capture gives up.
 */
package com.sohu.qianfan.screenshot.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;

import com.sohu.qianfan.utils.AppManager;
import app.util.BitmapHelper;
import app.util.ToastUtils;

import app.graphics.BitmapScaler;
import app.graphics.ScreenshotUtil;

import app.graphics.PermissionUtils;

import app.util2.DeviceUtils;
import app.util2.StoragePaths;

import app.log.qf.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

public class ScreenshotService extends Service {

    // 子线程消息
    public static final int MSG_CAPTURE = 1;
    /**
     * Carries the captured Image in msg.obj. It is handled on the worker thread by processImage.
     */
    public static final int MSG_PROCESS_IMAGE = 2;

    // UI线程消息
    public static final int MSG_SHOW_FEEDBACK = 3;


    //预览截图重试次数
    public static final int MAX_CAPTURE_RETRIES = 5;

    public static final String THREAD_NAME = "ScreenshotService";


    public MediaProjectionManager projectionManager;
    // 是否正在保存截屏 防止多次点击截屏按钮 因为有耗时操作
    public boolean isSaving = false;

    /**
     * Reset to 0 on each tap, then counted up against MAX_CAPTURE_RETRIES when the reader has no
     * frame.
     */
    public int captureRetries;// 保存预览截屏的次数 避免异常进入死循环


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void initCapture() {
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
        }
        // Sized from the metrics set in initViews, e.g. 1080x1920. Two max images let
        // acquireLatestImage drop an older frame for a newer one.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
    }


    public WindowManager windowManager;
    //截屏悬浮图标view
    public ViewGroup floatTakeView;
    public WindowManager.LayoutParams takeLayoutParams;

    //截屏消息提交view
    public ViewGroup feedbackView;

    public int screenWidth;
    public int screenHeight;
    public int screenDensity;

    @SuppressLint("InflateParams")
    public final void addFeedbackView() {
        WindowManager.LayoutParams feedbackParams = new WindowManager.LayoutParams();
        // Full-screen centered overlay. FLAG_NOT_FOCUSABLE keeps it from taking key input focus.
        feedbackParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        feedbackParams.format = PixelFormat.RGBA_8888;
        feedbackParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        feedbackParams.gravity = Gravity.CENTER;
        feedbackParams.x = 0;
        feedbackParams.y = 0;
        feedbackParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        feedbackParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        feedbackView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.float_window_feedback, null);
        windowManager.addView(feedbackView, feedbackParams);
        // Measuring with UNSPECIFIED on both axes lets the view report its natural size before
        // layout.
        feedbackView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @SuppressLint("InflateParams")
    public final void addFloatView() {
        takeLayoutParams = new WindowManager.LayoutParams();
        // Same window-type choice as the dialog: a phone-type overlay with permission, the toast
        // type without it.
        if (PermissionUtils.hasFloatPermission(this)) {
            takeLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            takeLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        takeLayoutParams.format = PixelFormat.RGBA_8888;
        takeLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        takeLayoutParams.gravity = Gravity.START | Gravity.TOP;
        takeLayoutParams.x = 0;
        // Starts at the left edge, 200 pixels down from the top.
        takeLayoutParams.y = 200;
        takeLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        takeLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatTakeView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.float_window_take, null);
        windowManager.addView(floatTakeView, takeLayoutParams);
        // This child view, not the whole window, receives the drag and tap touches.
        floatButton = floatTakeView.findViewById(R.id.float_id);

        //calc the width and height of the floatTakeView
        floatTakeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    }

    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_FEEDBACK:
                    // Reads the imagePath field when the message runs. captureScreen sets that
                    // field before any frame is sent for processing.
                    showFeedbackDialog(imagePath);
                    break;
            }
            return false;
        }
    });

    //显示反馈的dialog
    public final void showFeedbackDialog(String imagePath) {
        ScreenFeedbackDialog screenFeedbackDialog = new ScreenFeedbackDialog(this, imagePath);
        screenFeedbackDialog.show();
        // isSaving is cleared only once the dialog is up, so taps during processing get the wait
        // toast instead.
        isSaving = false;
    }


    /**
     * 保存截屏图片
     */
    public final void saveScreenshot() {
        // A fallback capture that draws the top activity rather than using the projection. It
        // proceeds only when DeviceUtils reports process type 4097 and the app is not in the
        // background.
        if (DeviceUtils.getProcessType(this) == 4097 && !QianFanContext.getInstance()
                .inBackground) {
            Stack<Activity> activityStack = AppManager.getActivityStack();
            // The last element of the activity stack is taken as the foreground activity.
            Activity activity = activityStack.get(activityStack.size() - 1);
            if (activity != null) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    // The parent directories and an empty file are created before the activity is
                    // drawn into that path.
                    file.getParentFile().mkdirs();
                }
                try {
                    file.createNewFile();
                    ScreenshotUtil.saveActivityScreenshot(activity, imagePath);
                    uiHandler.sendEmptyMessage(MSG_SHOW_FEEDBACK);
                } catch (IOException e) {
                    Logger.log(e);
                }
            } else {
                ToastUtils.showToastDefault("截屏失败，请重新启动app");
            }
        } else {
            ToastUtils.showToastDefault("你的手机只允许在app内非直播间界面截屏");
            isSaving = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void processImage(Image image) {

        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Each row in the buffer can be wider than width * pixelStride, and this is the number of
        // extra bytes per row.
        int rowPadding = rowStride - pixelStride * width;
        // create bitmap
        int bitmapWidth = width + rowPadding / pixelStride;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // crop bitmap
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // Returns the buffer to the reader. With at most two images, frames that are not closed
        // would stop later acquires.
        image.close();
        Bitmap saveBitmap = null;
        try {
            if (croppedBitmap != null) {
                // Scaled by BitmapScaler.scaleFit with bounds of 720 by 1280 before being written
                // as JPEG.
                saveBitmap = BitmapScaler.scaleFit(croppedBitmap, 720, 1280);
                // 保存到文件
                BitmapHelper.saveBitmapAsJpeg(imagePath, saveBitmap);
            }
        } catch (IOException e) {
            Logger.log(e);
        } finally {
            if (croppedBitmap != null) {
                croppedBitmap.recycle();
            }
            if (saveBitmap != null) {
                saveBitmap.recycle();
            }
        }
        // Sent whether or not saving succeeded, so the dialog still opens and isSaving is cleared
        // on the UI thread.
        uiHandler.sendEmptyMessage(MSG_SHOW_FEEDBACK);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void startMirroring() {
        // Reuses an existing projection. Otherwise it first creates one from the stored permission
        // result.
        if (mediaProjection != null) {
            createMirrorDisplay();
        } else {
            createMediaProjection();
            createMirrorDisplay();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void stopProjection() {
        if (mediaProjection != null) {
            // Set to null so a later startMirroring creates a new projection instead of using the
            // stopped one.
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    public MediaProjection mediaProjection;
    public ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    /**
     * 创建mediaProjection
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void createMediaProjection() {
        // Depends on resultCode and projectionData having been stored by onStartCommand.
        mediaProjection = projectionManager.getMediaProjection(resultCode, projectionData);
    }


    public int resultCode;
    public Intent projectionData;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void createMirrorDisplay() {
        // AUTO_MIRROR copies the default display into the reader's surface, so new frames keep
        // arriving in imageReader.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                screenWidth,
                screenHeight,
                screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only by being started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the screen metrics in onCreate, before onStartCommand calls initCapture, which
        // sizes the reader from them.
        initViews();
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        // Capture and processing messages run on this background looper, so bitmap work and file
        // writes stay off the UI thread.
        workerHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_CAPTURE) {
                    saveScreenshot();
                } else if (msg.what == MSG_PROCESS_IMAGE) {
                    processImage((Image) msg.obj);

                }
                return false;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatTakeView != null) {
            windowManager.removeView(floatTakeView);
        }
        if (feedbackView != null) {
            windowManager.removeView(feedbackView);
        }
        stopProjection();
        if (workerHandler != null) {
            // Quitting the looper ends the worker thread and drops any messages still queued.
            workerHandler.getLooper().quit();
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Expects the permission result code under "ScreenshotResult" and the projection
                // data under "ScreenshotIntent". Without the data, the service stops itself.
                resultCode = (int) bundle.get("ScreenshotResult");
                projectionData = (Intent) bundle.get("ScreenshotIntent");
                if (projectionData == null) {
                    stopSelf();
                    return super.onStartCommand(intent, flags, startId);
                }
                // The reader must exist before mirroring starts, because createMirrorDisplay
                // renders into its surface.
                initCapture();
                startMirroring();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    public int startX;
    public int startY;

    public int maxMoveX;
    public int maxMoveY;
    /**
     * Set once a drag goes past the tap threshold. It stops the finger-up event from capturing.
     */
    public boolean hasMoved;

    public final void setTouchListener() {
        floatButton.setOnTouchListener(new FloatTouchListener());
    }

    public class FloatTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:

                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();
                    new StringBuilder().append("move x is ").append(moveX).append(",y is ").append(moveY);
                    // The offset is measured from the previous event's position (downX and downY
                    // are updated below), so the window moves step by step with the finger.
                    int offsetX = moveX - downX;
                    int offsetY = moveY - downY;
                    //持续计算出最大的移动偏差
                    maxMoveX = Math.max(maxMoveX, Math.abs(moveX - startX));
                    // Unlike the offset, the maximum is measured from the first touch point of the
                    // gesture.
                    maxMoveY = Math.max(maxMoveY, Math.abs(moveY - startY));

                    takeLayoutParams.x = takeLayoutParams.x + offsetX;
                    takeLayoutParams.y = takeLayoutParams.y + offsetY;
                    // Example: a touch down at x 100 that drifts to x 112 gives maxMoveX 12. Since
                    // 12 - 10 > 0, the gesture counts as a drag and no capture happens.
                    if (maxMoveX - 10 > 0 || maxMoveY - 10 > 0) {//超过点击的边界外，则不响应点击事件
                        hasMoved = true;
                    }
                    windowManager.updateViewLayout(floatTakeView, takeLayoutParams);  //刷新显示
                    downX = moveX;
                    downY = moveY;
                    break;
                case MotionEvent.ACTION_DOWN:
                    //触摸点的坐标
                    startX = downX = (int) event.getRawX();
                    startY = downY = (int) event.getRawY();
                    hasMoved = false;
                    maxMoveX = 0;
                    maxMoveY = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!hasMoved) {
                        // Each tap gets a fresh retry budget.
                        captureRetries = 0;//重置截屏预览次数
                        captureScreen();
                    }
                    int endX = (int) event.getRawX();
                    // Example: with screenWidth 1080, releasing at x 400 (below 540) snaps the
                    // window to x 0. Releasing at x 700 snaps it to 1080 minus the window's width.
                    if (endX < screenWidth / 2) {  //靠左吸附
                        takeLayoutParams.x = 0;
                    } else {//靠右吸附
                        takeLayoutParams.x = screenWidth - floatTakeView.getWidth();
                    }

                    //让这个图标自己靠边贴边,更新整个位置
                    windowManager.updateViewLayout(floatTakeView, takeLayoutParams);
                    break;
                default:
                    break;
            }
            // Returns false, so the event is not consumed here.
            return false;
        }
    }

    public final void initViews() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        addFloatView();
        setTouchListener();

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width, height and density are taken from the default display. The virtual display and
        // the reader use these same values.
        screenDensity = dm.densityDpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public String imagePath;

    /**
     * 截屏操作
     */
    public final void captureScreen() {
        // Ignores taps while a previous capture is still being saved.
        if (isSaving) {
            ToastUtils.showToastDefault("正在保存截图，请等待");
            return;
        }
        isSaving = true;
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
        // Builds a per-second timestamped name such as 2024_01_31_12_00_05.png under the
        // screenshot directory.
        imagePath = StoragePaths.getScreenshotPath() + timeStamp + ".png";
        // Creates the reader if onStartCommand has not done so yet.
        if (imageReader == null) {
            initCapture();
        }
        // Returns null when the virtual display has produced no frame since the last acquire.
        Image image = imageReader.acquireLatestImage();
        if (image != null) {
            Message m = new Message();
            m.what = MSG_PROCESS_IMAGE;
            m.obj = image;
            // Ownership of the Image passes to the worker thread, which closes it in processImage.
            workerHandler.sendMessage(m);
        } else {// 预览不成功 重新试一下
            if (captureRetries < MAX_CAPTURE_RETRIES) {
                // 重试前放开保存标记，否则重试会被当作重复点击
                captureRetries++;
                // Clears the flag before calling itself again, so the retry passes the isSaving
                // guard. With a budget of 5, a tap makes up to 6 acquire attempts before the
                // failure toast.
                isSaving = false;
                captureScreen();
            } else {
                ToastUtils.showToastDefault("截屏失败，请重试");
                isSaving = false;
                // After giving up, the counter goes past the maximum. The next tap resets it to 0.
                captureRetries++;
            }
        }
    }

    // 耗时放倒子线程
    public Handler workerHandler;

    /**
     * The child view inside floatTakeView that receives the FloatTouchListener.
     */
    public View floatButton;

    /**
     * Raw screen position of the previous touch event, updated on each move to compute step
     * offsets.
     */
    public int downX;
    public int downY;

}
