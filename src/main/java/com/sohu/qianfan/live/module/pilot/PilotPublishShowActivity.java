/*
 * Hosts the trial broadcast full screen. It keeps the screen on, inflates the cover layout, pauses
 * and resumes the shared QFInstanceStreamer with its own lifecycle, and hands the back key to the
 * cover layout. Callers enter through start, which opens it for a result only after camera and
 * microphone permissions are granted.
 */
package com.sohu.qianfan.live.module.pilot;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.qfpermission.PermissionManager;

import app.runtime.DeviceInfo;
import app.util.ToastUtils;

import java.util.List;

public class PilotPublishShowActivity extends BaseActivity {

    public PilotPublishCoverLayout coverLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_pilot_publish_show);
        // The cover layout casts its context to this activity, so it must be inflated here, by
        // setContentView.
        coverLayout = findViewById(R.id.ll_pilot_publish_cover);
    }


    public final void setupWindow() {
        //全面屏适配
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DeviceInfo.getInstance().setFullScreen(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the shared streamer is paused as well, and onResume resumes it.
        QFInstanceStreamer.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        QFInstanceStreamer.getInstance().resume();
    }

    /**
     * 关闭页面的同时结束当前进程
     */
    @Override
    public void finish() {
        super.finish();
        // Because killProcess ends this process, nothing held in memory here, including the
        // streamer singleton, survives closing the page.
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cover layout decides what back does; its return value is ignored, and the
            // default back handling never runs.
            coverLayout.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 这里规定了必须开启了相机，和声音权限才可以录制
     *
     * @param activity
     */
    public static void start(@NonNull final Activity activity, final int requestCode) {
        // requestCode comes back to the caller with result code 30, plus the stream name under
        // RESULT_VIDEO_KEY, when the user uploads a finished run.
        PermissionManager.request(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new PermissionManager.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, PilotPublishShowActivity.class);
                        activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied(List<PermissionManager.NoPermission> permissions) {
                        super.onDenied(permissions);
                        // When permissions are denied, only a toast is shown and the page is not
                        // opened.
                        ToastUtils.showToastDefault("请开启相机和麦克风权限！");
                    }

                    public void onCancel(@NonNull List<String> cancelPermissions) {
                    }
                });
    }
}
