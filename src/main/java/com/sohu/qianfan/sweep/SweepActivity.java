/*
 * Runs a QR-code scanning screen: it opens the camera once the preview surface exists and then
 * creates a CaptureActivityHandler, which reaches back through getCameraManager,
 * getViewfinderView, getHandler and handleDecode. The surfaceReady flag links onResume with the
 * SurfaceHolder callbacks, so the camera is opened either directly on resume or later in
 * surfaceCreated. onPause stops the handler and closes the camera, so every resume has to open it
 * again. A button toggles the flash, and flashOn records which state was last requested.
 */
package com.sohu.qianfan.sweep;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.sweep.zxing.CameraManager;
import com.sohu.qianfan.sweep.zxing.CaptureActivityHandler;
import com.sohu.qianfan.sweep.zxing.InactivityTimer;
import com.sohu.qianfan.sweep.zxing.ViewfinderView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * 扫描二维码
 */
public class SweepActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera only after the camera has opened, and cleared in onPause; getHandler
     * returns it, so it is null while paused or after a failed open.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to choose between
     * opening the camera at once and waiting for the callback.
     */
    private boolean surfaceReady;
    /**
     * Both of these are assigned only null in onResume and are passed unchanged to the
     * CaptureActivityHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private CameraManager cameraManager;

    private ViewfinderView viewfinderView;
    private Button lightButton;

    /**
     * 标志位 是否开启闪光灯
     */
    private boolean flashOn = false;

    /**
     * Starts this screen from the given activity with a plain intent that carries no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SweepActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_sweep, "");
        // Created before the viewfinder is wired to it, because the view's onDraw asks it for the
        // framing rectangle.
        cameraManager = new CameraManager(context);
        viewfinderView = findViewById(R.id.sweep_view);
        //闪光灯开关
        lightButton = findViewById(R.id.button);

        inactivityTimer = new InactivityTimer(this);

        viewfinderView.setCameraManager(cameraManager);
        surfaceReady = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_sweep);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (surfaceReady) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are what camera preview needs on old API levels; newer levels
            // ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new FlashController over the shared camera manager, and
                // flashOn alone remembers which way to toggle next.
                FlashController flashController = new FlashController(cameraManager);
                if (flashOn) {
                    flashOn = false;
                    ToastUtil.show("");
                    flashController.turnOff();
                } else {
                    flashOn = true;
                    flashController.turnOn();
                    ToastUtil.show("");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The handler is stopped before the camera is closed so that decoding ends first; nulling
        // it lets the next initCamera build a fresh one.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        cameraManager.closeCamera();
    }

    @Override
    protected void onDestroy() {
        // Shut down here rather than in onPause, so one timer lasts across every pause and resume
        // cycle.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 获取扫描结果
     */

    public void handleDecode(Result obj, Bitmap barcode) {

        obj.getText();
        try {
            new URL("");
        } catch (MalformedURLException e) {
            ToastUtil.show("");
            return;
        }
        if ("".equals("")) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.show("");
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }


    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // An IOException or RuntimeException while opening returns silently, which leaves
            // captureHandler null, so no decoding starts and getHandler returns null.
            cameraManager.openCamera(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            return;
        }

        // The null check keeps a second handler from being created if initCamera runs again while
        // one still exists.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first surfaceCreated after the flag was cleared opens the camera.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume register the callback and wait for a new
        // surface.
        surfaceReady = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Redraws the whole overlay by invalidating the viewfinder view.
     */
    public void drawViewfinder() {
        viewfinderView.refresh();
    }

}
