/*
 * Shows a draggable floating button over other apps and, on Android 5.0 and later, mirrors the
 * screen into an MP4 recorder. The recording uses a media projection built from the permission
 * result passed in the start intent. onCreate adds the button, reads the display size and starts a
 * worker thread; onStartCommand then builds the image reader, projection and recorder, whose size
 * depends on that display size. A tap starts or stops recording; on older versions it instead
 * posts a screenshot request to the worker thread. A finished save posts MSG_SAVED to a
 * main-thread handler, which opens the feedback dialog on savePath.
 */
package com.sohu.qianfan.screenshot.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.AppManager;
import com.sohu.qianfan.utils.BitmapUtils;
import app.util2.DeviceUtils;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.ToastUtils;
import app.graphics.BitmapScaler;
import app.graphics.PermissionUtils;
import app.graphics.ScreenshotUtil;
import app.record.Mp4Recorder;
import app.record.RecordCallbackHelper;
import app.record.RecordSession;
import app.record.RecordSurfaceHelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

public class ScreenshotService2 extends Service {

    private static final String TAG = "ScreenshotService";
    private WindowManager windowManager;
    /**
     * Layout of the floating button window; the touch listener edits its x and y in place and
     * pushes them back with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private ViewGroup takeView;
    private ViewGroup feedbackView;
    private View floatButton;

    /**
     * Set once the finger has strayed more than 10px from where it went down; a release with it
     * still false counts as a tap.
     */
    private boolean hasMoved;
    /**
     * Largest horizontal and vertical distance from the down point seen during the current
     * gesture.
     */
    private int maxMoveX;
    private int maxMoveY;

    /**
     * Raw position of the previous touch event, advanced on every move so each move shifts the
     * window by only the latest delta.
     */
    private int downRawX;
    /**
     * Raw position where the gesture began, kept fixed for measuring total displacement.
     */
    private int startRawX;
    private int downRawY;
    private int startRawY;
    private int touchMode;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    /**
     * Bound to the worker thread started in onCreate; capture messages sent here run off the main
     * thread.
     */
    private Handler workHandler;
    /**
     * These what codes must match the values tested in CaptureMessageHandler and
     * FeedbackMessageHandler.
     */
    private static final int MSG_TAKE_SHOT = 1;
    private static final int MSG_IMAGE_READY = 2;
    private static final int MSG_SAVED = 3;
    private static final int MSG_RECORD_STOP = 5;

    /**
     * Result code and data of the screen capture permission request, taken from the start intent
     * and needed by getMediaProjection.
     */
    private int resultCode;
    private Intent resultData;

    /**
     * Filled in onCreate, which runs before any onStartCommand, so the image reader and recorder
     * sizes are known when they are built.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;

    private ImageReader imageReader;
    /**
     * Path of the current recording or screenshot. FeedbackMessageHandler reads it when opening
     * the dialog, so it must be set before MSG_SAVED is sent.
     */
    String savePath;
    /**
     * Created while the service is constructed on the main thread, so it uses the main looper and
     * the dialog is shown from the UI thread.
     */
    private Handler uiHandler = new Handler(new FeedbackMessageHandler(this));
    /**
     * True between recorder.start and recorder.stop; toggleRecording uses it to choose which of
     * the two to call.
     */
    private boolean isRecording;

    private Mp4Recorder recorder;
    private final RecordSession.RecordEventListener recordListener = new RecordStateListener(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent or no extras skips setup and leaves any existing projection
        // as it is.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The cast unboxes an Integer, so an absent extra throws instead of defaulting to
                // zero.
                resultCode = (int) bundle.get("ScreenshotResult");
                resultData = (Intent) bundle.get("ScreenshotIntent");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Without the permission data no projection can be made, so the service stops
                    // itself.
                    if (resultData == null) {
                        stopSelf();
                        return super.onStartCommand(intent, flags, startId);
                    }
                    // initProjection must run first because createMediaProjection needs
                    // projectionManager.
                    initProjection();
                    startCapture();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();

        // Screenshot work runs on this thread; onDestroy quits its looper.
        HandlerThread capture = new HandlerThread("ScreenshotService");
        capture.start();
        workHandler = new Handler(capture.getLooper(), new CaptureMessageHandler(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recorder != null && isRecording) {
            recorder.stop();
            isRecording = false;
        }
        // Each teardown step is guarded, since the views, recorder, projection and image reader
        // may never have been created.
        if (takeView != null) {
            windowManager.removeView(takeView);
        }
        if (feedbackView != null) {
            windowManager.removeView(feedbackView);
        }
        stopProjection();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // Ends the worker thread; messages still queued on it are dropped.
        workHandler.getLooper().quit();
        stopSelf();
    }

    private void initWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        addFloatWindow();
        bindTouchListener();

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Raw pixel metrics of the default display; screenWidth and screenHeight size both the
        // image reader and the recording.
        screenDensity = outMetrics.densityDpi;
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @SuppressLint("InflateParams")
    private void addFloatWindow() {
        layoutParams = new WindowManager.LayoutParams();

        // TYPE_PHONE can sit over other apps only with overlay permission; otherwise a toast-type
        // window is used.
        if (PermissionUtils.hasFloatPermission(this)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events and focus stay with the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With START and TOP gravity, x and y are offsets from the top-left corner, which the drag
        // and snap code rely on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 200;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        takeView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.float_window_take, null);
        windowManager.addView(takeView, layoutParams);

        floatButton = takeView.findViewById(R.id.float_id);

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with unspecified specs gives the button window its natural size right away.
        takeView.measure(w, h);

    }

    @SuppressLint("InflateParams")
    private void addFeedbackWindow() {
        // A local layout, so the floating button's layoutParams field is left unchanged.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Full screen and centred, so this window covers the whole display.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        feedbackView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.float_window_feedback, null);

        windowManager.addView(feedbackView, layoutParams);


        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        feedbackView.measure(w, h);

    }

    /**
     * Drags the floating button and tells a tap from a drag. Returning false leaves the event for
     * other handlers on the view.
     */
    private class FloatTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x;
            int y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("onTouch", "down");

                    downRawX = (int) event.getRawX();
                    startRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    startRawY = (int) event.getRawY();

                    hasMoved = false;
                    maxMoveX = 0;
                    maxMoveY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.i("onTouch", "move x is " + x + ",y is " + y);
                    // The delta is measured from the previous event, not the down point. Example:
                    // down at x 100, then moves to 105 and 112, shift the window by 5 and then 7;
                    // maxMoveX reaches 12, which marks a drag.
                    int moveX = x - downRawX;
                    int moveY = y - downRawY;
                    maxMoveX = Math.max(maxMoveX, Math.abs(x - startRawX));
                    maxMoveY = Math.max(maxMoveY, Math.abs(y - startRawY));
                    layoutParams.x += moveX;
                    layoutParams.y += moveY;
                    // Anything beyond 10px from the start counts as a drag, not a tap
                    if ((maxMoveX - 10) > 0 || (maxMoveY - 10) > 0) {
                        hasMoved = true;
                    }
                    windowManager.updateViewLayout(takeView, layoutParams);
                    downRawX = x;
                    downRawY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("onTouch", "ACTION_UP");
                    // Only a tap toggles recording; a drag just moves the button.
                    if (!hasMoved) {
                        touchMode = 0;

                        toggleRecording();
                    }

                    // Snap the floating button to the nearer screen edge
                    x = (int) event.getRawX();
                    // The snap goes by the release point: on a screen 1080px wide, a release at x
                    // 500 goes to 0, and one at 600 goes to 1080 minus the button width.
                    if (x < screenWidth / 2) {
                        layoutParams.x = 0;
                    } else {
                        layoutParams.x = screenWidth - takeView.getWidth();
                    }
                    windowManager.updateViewLayout(takeView, layoutParams);
                    break;
            }
            return false;
        }
    }

    private void bindTouchListener() {
        floatButton.setOnTouchListener(new FloatTouchListener());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startCapture() {
        // Reuses an existing projection; otherwise one is created from the stored permission
        // result before recording is set up.
        if (mediaProjection != null) {
            startRecording();
        } else {
            createMediaProjection();
            startRecording();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createMediaProjection() {
        mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initProjection() {
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (imageReader != null) {
            imageReader.close();
        }
        // A reader of two images matching the full screen; any previous reader is closed first so
        // repeated start commands do not leave one open.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startRecording() {
        try {
            String timestamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
            savePath = StoragePaths.getScreenshotPath() + timestamp + ".mp4";

            File file = new File(savePath);
            // Missing parent folders are created. If the file still cannot be made, createNewFile
            // throws IOException, which clears recorder and so disables recording.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }

            file.createNewFile();

            // Scale the capture down to fit 1280x720 (or 720x1280), keeping the aspect ratio
            int width = screenWidth;
            int height = screenHeight;
            int widthOut, heightOut;
            // Example: 1080x1920 gives ratio max(1.5, 1.5) = 1.5 and 720x1280; 1080x2340 gives
            // ratio 1.828 and 590x1280; 480x800 gives ratio 0.667 and 720x1200, so small screens
            // are scaled up.
            if (width > height) {
                float ratio = Math.max(width / 1280.0f, height / 720.0f);
                widthOut = (int) (width / ratio);
                heightOut = (int) (height / ratio);
            } else {
                float ratio = Math.max(width / 720.0f, height / 1280.0f);
                widthOut = (int) (width / ratio);
                heightOut = (int) (height / ratio);
            }

            recorder = new Mp4Recorder(savePath);
            RecordSurfaceHelper surfaceHelper = new RecordSurfaceHelper(recorder, recordListener);
            new RecordCallbackHelper(recorder, recordListener);
            // The same widthOut and heightOut go to the recorder and the virtual display, so
            // frames arrive at the size the recorder was given.
            recorder.setSize(widthOut, heightOut);

            Surface surface = surfaceHelper.getSurface();

            // Mirrors the screen into the recorder's surface at the scaled size; a later tap calls
            // recorder.start to begin recording.
            mediaProjection.createVirtualDisplay("Capturing Display", widthOut, heightOut, screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            // A null recorder makes toggleRecording ignore taps.
            recorder = null;
        }
    }

    final void takeScreenshot() {
        // Proceeds only when both the process type check and the app permission check pass;
        // otherwise a toast explains the limit and isRecording is cleared.
        if (DeviceUtils.getProcessType(this) == 4097 && PermissionUtils.hasPermission(this, getPackageName())) {
            Stack<Activity> activityStack = AppManager.getActivityStack();
            // The last entry of the stack is taken as the current activity; an empty stack makes
            // get throw.
            Activity activity = activityStack.get(activityStack.size() - 1);
            if (activity != null) {
                File file = new File(savePath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }

                try {
                    file.createNewFile();
                    ScreenshotUtil.saveActivityScreenshot(activity, savePath);
                    // MSG_SAVED is sent only after a successful save; an IOException leaves the
                    // dialog unopened.
                    uiHandler.sendEmptyMessage(MSG_SAVED);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShort(getApplication(), "截屏失败，请重新启动app");
            }
        } else {
            ToastUtils.showShort(getApplication(), "你的手机只允许在app内非直播间界面截屏");
            isRecording = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void saveImage(Image mImage) {
        int width = mImage.getWidth();
        int height = mImage.getHeight();
        final Image.Plane[] planes = mImage.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();

        // Each buffer row can be wider than the image, so the bitmap is made as wide as a full row
        // and then cropped back to width.
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        int rowPadding = rowStride - pixelStride * width;
        // Example: width 1080, pixel stride 4 and row stride 4352 give 32 bytes of padding and a
        // bitmap width of 1080 + 8 = 1088 pixels.
        int bitmapWidth = width + rowPadding / pixelStride;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // The Image is closed once its pixels are copied, which frees its slot in the reader's
        // two-image buffer.
        mImage.close();
        if (croppedBitmap != null) {
            Bitmap scaledDownBitmap = null;
            try {
                // Fits the capture within 720x1280 before writing it to savePath.
                scaledDownBitmap = BitmapScaler.scaleFit(croppedBitmap, 720, 1280);
                BitmapUtils.saveBitmap(savePath, scaledDownBitmap);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                croppedBitmap.recycle();
                if (scaledDownBitmap != null) {
                    scaledDownBitmap.recycle();
                }
            }
        }
        // Sent even when saving failed, so the dialog still opens and decodes whatever is at
        // savePath.
        uiHandler.sendEmptyMessage(MSG_SAVED);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        Log.i(TAG, "mMediaProjection undefined");
    }

    private void toggleRecording() {
        // Before Android 5.0 there is no projection, so a tap names a file and asks the worker
        // thread for a screenshot of the app's own activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String timestamp = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss", Locale.getDefault()).format(new Date());
            savePath = StoragePaths.getScreenshotPath() + timestamp + ".mp4";
            workHandler.sendEmptyMessage(MSG_TAKE_SHOT);
        } else {
            // A null recorder means startRecording failed or never ran, so the tap is ignored.
            if (recorder == null) {
                return;
            }
            if (!isRecording) {
                recorder.start();
                isRecording = true;
            } else {
                recorder.stop();
                isRecording = false;
            }
        }
    }

    void showFeedbackDialog(String imagePath) {
        // Runs from the main-thread handler; it also clears isRecording.
        new FeedbackDialog(this, imagePath).show();
        isRecording = false;
    }
}
