/*
 * Shows an update offer taken from a serialized app record in the launch intent, and moves one
 * button through a download state machine. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. It takes the state code and percent sent with each broadcast, stores
 * them in fields and redraws the button. Clicks read the same stored state to start the download
 * service, stop it, or install the finished package. Views and the receiver are set up only when a
 * record is present.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.CheckUpdateBean;
import com.sohu.qianfan.service.UpdateDownloadService;
import com.sohu.qianfan.utils.StoragePaths;
import com.sohu.qianfan.utils.StatusBarUtils;
import app.util2.AppUtils;
import app.util2.BitmapFileUtils;
import com.sohu.qianfan.view.ProgressButton;
import com.sohu.qianfan.view.TitleBar;

/**
 * 检查更新页面
 */
public class VersionActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "VersionActivity";
    /**
     * Static, so the record outlives this instance until the next launch overwrites it.
     */
    static CheckUpdateBean.AppBean appInfo;
    private TextView appSizeText, contentText;
    private ProgressButton updateButton;

    public static final String EXTRA_APP_INFO = "appInfo";
    public static final String ACTION_DOWNLOAD_STATE_CHANGED = "action_DOWNLOAD_STATE_CHANGED";
    private DownloadStateReceiver downloadReceiver;
    // 400 未下载, 401 下载中, 402 已暂停, 403 下载完成, 404 下载出错
    private int downloadState = 400;
    /**
     * Percent from the latest broadcast, drawn against the button's max of 100 and shown in the
     * label only in state 401.
     */
    private int progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        if (getIntent() != null) {
            appInfo = (CheckUpdateBean.AppBean) getIntent().getSerializableExtra(EXTRA_APP_INFO);
        }
        // Without a record, the layout is shown but no receiver is registered and no view is
        // bound, so the button gets no click listener.
        if (appInfo != null) {
            registerDownloadReceiver();
            initViews();
            bindData();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check in unregisterDownloadReceiver covers a run where onCreate never
        // registered the receiver.
        unregisterDownloadReceiver();
        super.onDestroy();
    }

    private void initViews() {
        initTitleBar();
        appSizeText = (TextView) findViewById(R.id.tv_app_size);
        contentText = (TextView) findViewById(R.id.tv_update_content);
        updateButton = (ProgressButton) findViewById(R.id.bt_update);
        updateButton.setProgressEnable(false);
        updateButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftText("新版本更新内容");
        titleBar.setLeftViewOnClickListener(new BackClickListener(this));
        StatusBarUtils.init(this);
    }

    private void bindData() {
        if (appSizeText != null) {
            // fileSize is appended exactly as stored, with no unit formatting here.
            appSizeText.setText("安装包大小: " + appInfo.fileSize);
            showUpdateContent();
        }
        // At startup downloadState is still 400, so the button first shows its not-started label.
        updateButtonState();
    }

    private void showUpdateContent() {
        StringBuilder sb = new StringBuilder();
        // Version name in parentheses on the first line, description on the following lines.
        sb.append("最新版本(" + appInfo.versionName + ")\r\n").append(appInfo.description);
        contentText.setText(sb);
    }

    public static void start(Activity activity, CheckUpdateBean.AppBean appInfo) {
        Intent intent = new Intent(activity, VersionActivity.class);
        intent.putExtra(EXTRA_APP_INFO, appInfo);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The action follows the last broadcast state, not the button label. Not started, paused
        // and failed all start the download again, downloading stops the service, and finished
        // installs the package.
        switch (downloadState) {
            case 400:
            case 402:
            case 404:
                //点击开始下载
                Log.d(TAG, "启动下载服务,开始下载 . + url : " + appInfo.androidAddress);
                UpdateDownloadService.startDownload(this, appInfo.androidAddress);
                break;
            case 401:
                //点击停止
                Intent intent = new Intent(this, UpdateDownloadService.class);
                // Stopping the service is how a download is cancelled here; any new state reaches
                // this screen only through the receiver.
                stopService(intent);
                break;
            case 403:
                //点击安装
                // The APK lies where UpdateDownloadService saved it.
                AppUtils.installApk(this, StoragePaths.getRootPath() + "update" + BitmapFileUtils.getFileName(appInfo.androidAddress));
                break;
        }
    }

    public void registerDownloadReceiver() {
        downloadReceiver = new DownloadStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOAD_STATE_CHANGED);
        // Registered at runtime, so it hears broadcasts only between onCreate and onDestroy.
        registerReceiver(downloadReceiver, intentFilter);
    }

    public void unregisterDownloadReceiver() {
        // downloadReceiver stays null when onCreate found no record; unregistering a receiver that
        // was never registered would throw.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Maps each state code to a label, an enabled flag and a progress display. A code outside 400
     * to 404 leaves the button unchanged.
     */
    private void updateButtonState() {
        switch (downloadState) {
            case 400:
                updateButton.setText("立即更新");
                updateButton.setProgressEnable(false);
                updateButton.setEnabled(true);
                break;
            case 401:
                // For example, progress 37 shows the cancel label with 37% and fills the bar to 37
                // of 100.
                updateButton.setText("点击取消更新 ( " + progress + "% )");
                updateButton.setEnabled(true);
                updateButton.setMax(100);
                updateButton.setProgressEnable(true);
                updateButton.setProgress(progress);
                break;
            case 402:
                updateButton.setText("继续下载");
                updateButton.setProgressEnable(true);
                updateButton.setEnabled(true);
                break;
            case 403:
                updateButton.setText("点击安装更新");
                updateButton.setEnabled(true);
                updateButton.setProgressEnable(false);
                break;
            case 404:
                updateButton.setText("点击重试");
                updateButton.setEnabled(true);
                updateButton.setProgressEnable(true);
                break;
        }
    }

    /**
     * 下载广播
     */
    private class DownloadStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_DOWNLOAD_STATE_CHANGED)) {
                // Missing extras fall back to 400 and 0, so a broadcast without them returns the
                // button to its initial label.
                downloadState = intent.getIntExtra("state_download_task", 400);
                progress = intent.getIntExtra("progress_download_task", 0);
                // A receiver registered without a handler runs onReceive on the main thread, so it
                // can touch the button directly.
                updateButtonState();
            }
        }
    }
}
