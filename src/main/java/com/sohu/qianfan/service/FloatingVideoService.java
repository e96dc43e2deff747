/*
 * Each start command first tears down any earlier window through removeWindow and then builds a
 * new one, so at most one floating window exists at a time. The window stacks the video, a black
 * cover that updateCoverVisibility toggles for the current anchorUid, and a close mark. Both taps
 * end in stopSelf, which leads to onDestroy, where the window is removed and playback stops. The
 * static isRunning flag is set in onCreate and cleared in onDestroy.
 */
package com.sohu.qianfan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.live2.RoomLauncher;
import app.util2.DeviceUtils;

/**
 * The floating window a live room shrinks into when the user leaves it: it keeps playing the
 * room's stream ("url") over other apps, a tap on the picture opens the room ("rid") again and the
 * close mark stops it. Without the overlay permission nothing is shown and the service stops.
 */
public class FloatingVideoService extends Service {

    /**
     * True from the start of the service until it is destroyed.
     */
    public static boolean isRunning;

    private WindowManager windowManager;
    /**
     * Non-null exactly while a window is attached; removeWindow treats it as the sign that there
     * is something to remove.
     */
    private View floatingView;
    private VideoView videoView;
    private View cover;
    /**
     * Overwritten on every start command, even one that then stops, and compared by
     * updateCoverVisibility.
     */
    private String anchorUid;

    /**
     * The keys url, rid and anchorUid in the bundle become the extras that onStartCommand reads.
     */
    public static void startService(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FloatingVideoService.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, FloatingVideoService.class));
    }

    public static boolean isServiceRunning(Context context, String className) {
        return DeviceUtils.isServiceRunning(context, className);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives null for all three values, and the empty url then stops the service.
        String url = intent != null ? intent.getStringExtra("url") : null;
        final String roomId = intent != null ? intent.getStringExtra("rid") : null;
        anchorUid = intent != null ? intent.getStringExtra("anchorUid") : null;
        // From API 23 on, drawing over other apps needs the user's grant; below that no runtime
        // check is made.
        if (TextUtils.isEmpty(url) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Drops a window left by an earlier start, so a second start replaces the window rather
        // than stacking another.
        removeWindow();
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 主播被屏蔽时盖住画面
        cover = new View(this);
        cover.setBackgroundColor(0xFF000000);
        cover.setVisibility(View.GONE);
        root.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("×");
        close.setTextSize(18);
        close.setPadding(12, 0, 12, 0);
        // Added last, so it sits above the video and the cover and gets taps in the top-end
        // corner.
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        // Reopening the room and closing the window happen together; with no room id the tap only
        // closes the window.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(roomId)) {
                    RoomLauncher.launchWithReferrer(roomId, "floating", getApplicationContext(), false);
                }
                stopSelf();
            }
        });
        // Sizes are in dp: at density 2.0 the window is 320 by 568 pixels.
        float density = getResources().getDisplayMetrics().density;
        // TYPE_APPLICATION_OVERLAY is the overlay type allowed from API 26, so older versions use
        // TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input to whatever is below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) (160 * density), (int) (284 * density),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the window to the bottom-end corner of the screen.
        params.gravity = Gravity.END | Gravity.BOTTOM;
        windowManager.addView(root, params);
        floatingView = root;
        // Returning true marks the error as handled, so VideoView shows no error dialog and the
        // window simply stays.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        videoView.setVideoPath(url);
        videoView.start();
        // Not sticky: if the process is killed, the service is not recreated.
        return START_NOT_STICKY;
    }

    /**
     * A shield check for the floating room's anchor: type 1 covers the picture, type 2 uncovers it;
     * other types and other anchors are ignored.
     */
    public void updateCoverVisibility(String uid, int type) {
        // Before a window is built, or after removeWindow, cover is null and the call is ignored.
        if (cover == null || !TextUtils.equals(uid, anchorUid)) {
            return;
        }
        if (type == 1) {
            cover.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            cover.setVisibility(View.GONE);
        }
    }

    /**
     * Stops playback before detaching the view, then nulls the views so later cover updates are
     * ignored.
     */
    private void removeWindow() {
        if (floatingView != null) {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            windowManager.removeView(floatingView);
            floatingView = null;
            videoView = null;
            cover = null;
        }
    }

    @Override
    public void onDestroy() {
        // isRunning is cleared only once the window is gone.
        removeWindow();
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
