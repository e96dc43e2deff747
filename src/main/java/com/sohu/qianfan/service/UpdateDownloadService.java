/*
 * Downloads an update APK over HTTP into an "update" folder under the storage root, resuming a
 * partial file with a Range header, and shows progress in an ongoing notification. startDownload
 * passes the URL in an intent. onStartCommand builds the target path, creates the notification
 * channel on Android O and later, and acts on the shared state field: it starts or resumes
 * DownloadTask, installs a finished file, or ignores the call while a download runs. DownloadTask
 * moves the bytes off the main thread with retries, and DownloadStateReceiver turns notification
 * taps into pause, resume, retry or install. The receiver and notification builder are first
 * created in the task's onPreExecute, so a task must have started before the receiver's pause
 * branch can use them.
 */
package com.sohu.qianfan.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.sohu.qianfan.R;

import app.util.ToastUtils;

import app.util2.AppUtils;
import app.util2.BitmapFileUtils;
import app.util2.StoragePaths;
import app.util2.IoUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log.qf.Logger;

import app.runtime.StatsParams;

import app.stat.StatReporter;

/**
 * 下载升级包Service
 */

public class UpdateDownloadService extends Service {
    public static final String TAG = "UpdateDownloadService";

    public static final String STATE_KEY = "state_download_task";
    public static final String PROGRESS_KEY = "progress_download_task";
    //下载地址
    public static final String URL_EXTRA = "url_download_address";
    //下载进度条的点击监听
    public static final String ACTION_DOWNLOAD_STATE = "action_notification_downloadstate";

    //onStartCommand 的返回值
    public static final int START_REDELIVER_INTENT = 3;

    /**
     * Every notify and cancel uses this id, so each update replaces the single download
     * notification.
     */
    public static final int NOTIFICATION_ID = 512;
    //下载线程
    public DownloadTask mDownloadTask;

    /**
     * These codes drive onStartCommand, the receiver and the task; the numbers only need to be
     * distinct.
     */
    public static final int STATE_IDLE = 400;//默认
    public static final int STATE_DOWNLOADING = 401;//正在下载
    public static final int STATE_PAUSED = 402;//暂停下载
    public static final int STATE_COMPLETED = 403;//下载完成
    public static final int STATE_ERROR = 404;//下载错误

    public String downloadDir;//下载目录
    public String downloadUrl;//下载地址
    public String filePath;//文件路径

    /**
     * Written from the main thread (receiver, onPreExecute, onPostExecute, onDestroy) and from the
     * background thread in downloadFile; the read loop continues only while it stays
     * STATE_DOWNLOADING, so any other value ends the transfer after the current read.
     */
    public int state = STATE_IDLE;
    /**
     * When true, downloadFile keeps an existing file and resumes from its length, and onPreExecute
     * leaves the progress bar where it was; when false, the file is recreated empty. It is set
     * after a failed attempt, a pause or an error.
     */
    public boolean notified = false;//是否断点续传
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public DownloadStateReceiver receiver;

    /**
     * 开始下载
     *
     * @param context application
     * @param url     下载地址
     */
    public static void startDownload(Context context, String url) {
        // An empty URL starts nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, UpdateDownloadService.class);
        intent.putExtra(URL_EXTRA, url);
        context.startService(intent);
    }

    /**
     * 注册Receiver
     */
    public void registerStateReceiver() {
        receiver = new DownloadStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DOWNLOAD_STATE);
        registerReceiver(receiver, filter);
    }

    /**
     * 取消下载
     */
    public final void cancelDownloadTask() {
        // Only a RUNNING task is interrupted and cleared; a pending or finished task is left in
        // place.
        if (mDownloadTask != null && mDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }

    /**
     * 开始下载
     */
    public final void startDownloadTask() {
        // The old task is flagged cancelled without interrupting its thread, so AsyncTask delivers
        // onCancelled instead of its onPostExecute and only the new task's result updates the
        // notification.
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(false);
        }
        mDownloadTask = new DownloadTask();
        mDownloadTask.execute(downloadUrl);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so the RandomAccessFile in downloadFile can create the file inside it.
        downloadDir = StoragePaths.getRootDir() + "update";
        //确保目录存在
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onDestroy() {
        // Resetting to STATE_IDLE makes a still-running read loop stop at its next check, and a
        // later onPostExecute would take the idle branch.
        state = STATE_IDLE;
        mDownloadTask.cancel(true);
        notificationManager.cancel(NOTIFICATION_ID);
        unregisterStateReceiver();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no URL, so nothing is done and the system is told not to restart
        // the service.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        downloadUrl = intent.getStringExtra(URL_EXTRA);

        // A start from a push click is reported once; the extra is removed from this intent, and a
        // missing attach value falls back to "2|".
        int intExtra = intent.getIntExtra("push_click_type", -1);
        if (intExtra > 0) {
            intent.removeExtra("push_click_type");
            String attach = intent.getStringExtra("extra_push_stat_attach");
            if (TextUtils.isEmpty(attach)) {
                attach = "2|";
            }
            StatReporter.reportAttach("push|click", attach, StatsParams.getInstance());
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The file name taken from the URL is appended directly to downloadDir with no separator
        // added here.
        filePath = downloadDir + BitmapFileUtils.getFileName(downloadUrl);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The channel id must match the one given to the builder in onPreExecute, or the
        // notification has no channel on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "QF_LIVE";
            String channelId = "qf_push_channel_id";
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // state persists on the service instance between starts, so a repeated start while
        // downloading is ignored and a start after completion reinstalls the same file.
        switch (state) {
            case STATE_IDLE: {  //STATE_IDLE:默认,开启下载
                startDownloadTask();
                break;
            }
            case STATE_DOWNLOADING: {    //STATE_DOWNLOADING:正在下载
                break;
            }
            case STATE_PAUSED: { //STATE_PAUSED:暂停下载
                //继续下载
                startDownloadTask();
                break;
            }
            case STATE_COMPLETED: { //STATE_COMPLETED:下载完成
                AppUtils.installApk(this, filePath);
                break;
            }
            case STATE_ERROR: { //STATE_ERROR:下载错误
                startDownloadTask();
                break;
            }
            default:
                startDownloadTask();
                break;
        }
        // The class's own constant equals Service.START_REDELIVER_INTENT, so after the process is
        // killed the system restarts the service and redelivers the last intent.
        return START_REDELIVER_INTENT;
    }


    /**
     * 解注册Receiver
     */
    public void unregisterStateReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * 暂停/继续下载
     */
    public class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits actions; this guards against any other intent reaching
            // onReceive.
            if (!TextUtils.equals(intent.getAction(), ACTION_DOWNLOAD_STATE)) {
                return;
            }

            switch (state) {
                case STATE_IDLE: { //STATE_IDLE:默认,开启下载
                    //下载开始或继续
                    startDownloadTask();
                    break;
                }
                case STATE_DOWNLOADING: {   //STATE_DOWNLOADING:正在下载
                    // Pausing only changes the text and state; the background loop exits after its
                    // current read, and onPostExecute then sets notified so the next start resumes
                    // from the file's length.
                    notificationBuilder.setContentText("点击继续下载");
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    state = STATE_PAUSED;
                    break;
                }
                case STATE_PAUSED: { //STATE_PAUSED:暂停下载
                    //继续下载
                    startDownloadTask();
                    break;
                }
                case STATE_COMPLETED: { //STATE_COMPLETED:下载完成
                    // Stopping the service runs onDestroy, which removes the notification and
                    // unregisters this receiver.
                    AppUtils.installApk(UpdateDownloadService.this, filePath);
                    UpdateDownloadService.this.stopSelf();
                    break;
                }
                case STATE_ERROR: { //STATE_ERROR:下载错误
                    //下载重新开始
                    startDownloadTask();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 下载
     */
    public class DownloadTask extends AsyncTask<String, Integer, Long> {

        public URL url;
        /**
         * Bytes already in the file; doInBackground returns it, though onPostExecute does not use
         * it.
         */
        public long downloadedBytes;
        /**
         * Expected final size: resume offset plus the response's Content-Length.
         */
        public long totalBytes;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Set on the main thread before doInBackground so the read loop's condition holds from
            // the start.
            state = STATE_DOWNLOADING;

            if (receiver == null) {
                registerStateReceiver();
            }

            if (notificationBuilder == null) {
                // Built once and reused by later tasks, so pause, resume and retry all update the
                // same notification.
                notificationBuilder = new NotificationCompat.Builder(UpdateDownloadService.this, "qf_push_channel_id");
                notificationBuilder.setSmallIcon(R.drawable.jpush_notification_icon);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                notificationBuilder.setOngoing(true);
            }
            notificationBuilder.setContentText("点击暂停下载");
            Intent intent = new Intent();
            intent.setAction(ACTION_DOWNLOAD_STATE);

            // Request code 0 with FLAG_UPDATE_CURRENT keeps one shared PendingIntent; each tap
            // broadcasts ACTION_DOWNLOAD_STATE to DownloadStateReceiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(UpdateDownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            if (!notified) {
                notificationBuilder.setProgress(100, 0, false);
            }
            Notification notification = notificationBuilder.build();
            // Assigning replaces all flags, so the notification cannot be swiped away while
            // downloading.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

        @Override
        public Long doInBackground(String... params) {
            // After each attempt that ends in STATE_DOWNLOADING or STATE_ERROR it waits 3 s and
            // retries; retryCount reaches 1, 2 and then 3, where 3 < 3 fails, so at most three
            // attempts run. A pause, completion or reset returns at once.
            int retryCount = 0;
            while (true) {
                downloadFile(params[0]);
                if (state != STATE_COMPLETED && state != STATE_PAUSED && state != STATE_IDLE) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // An interrupt from cancel(true) only ends the sleep early; the state
                        // check that follows decides whether to retry.
                        Logger.logException(e);
                    }
                    retryCount++;
                    // Retries resume from the partial file instead of deleting it.
                    notified = true;
                    //最多尝试3次
                    if (retryCount < 3 && (state == STATE_DOWNLOADING || state == STATE_ERROR)) {
                        continue;
                    }
                }
                return downloadedBytes;
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Skipped unless downloading, so a late update after a pause cannot overwrite the
            // paused text.
            if (STATE_DOWNLOADING == state) {
                notificationBuilder.setContentText("下载进度：" + values[0] + "% ,点击暂停下载");
                notificationBuilder.setProgress(100, values[0], false);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        }

        @Override
        public void onPostExecute(Long aLong) {
            // STATE_DOWNLOADING here means the retries ran out without finishing, so it is handled
            // as an error.
            switch (state) {
                case STATE_COMPLETED: { //STATE_COMPLETED:下载完成
                    notificationBuilder.setProgress(100, 100, false);
                    notificationBuilder.setContentText("下载完成,点击安装!");
                    Notification notification = notificationBuilder.build();
                    // Replacing NO_CLEAR with AUTO_CANCEL lets the finished notification be
                    // dismissed; a tap reaches the receiver, which installs and stops the service.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                    AppUtils.installApk(UpdateDownloadService.this, filePath);
                    break;
                }
                case STATE_PAUSED: { //STATE_PAUSED:暂停下载
                    notified = true;
                    notificationBuilder.setContentText("点击继续下载");
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    break;
                }
                case STATE_DOWNLOADING: //STATE_DOWNLOADING:正在下载
                case STATE_ERROR: { //STATE_ERROR:下载错误
                    notified = true;
                    state = STATE_ERROR;
                    notificationBuilder.setContentText("网络错误,点击重试!");

                    Notification notification = notificationBuilder.build();
                    notificationManager.notify(NOTIFICATION_ID, notification);
                    break;
                }
                case STATE_IDLE: { //STATE_IDLE:默认
                    // STATE_IDLE here comes from onDestroy's reset, so the notification is removed
                    // and the service stopped.
                    notificationManager.cancel(NOTIFICATION_ID);
                    stopSelf();
                    break;
                }
            }
        }

        /**
         * 断点续传下载
         *
         * @param downloadUrl 下载链接
         */
        public final void downloadFile(String downloadUrl) {
            int responseCode;
            RandomAccessFile accessFile = null;
            InputStream is = null;
            File file;
            HttpURLConnection connection = null;
            try {
                // Returning leaves state at STATE_DOWNLOADING, which the retry loop counts as a
                // failed attempt; the other early returns below do the same.
                if (!BitmapFileUtils.hasSdCard()) {
                    ToastUtils.showToastDefault("SD卡不存在");
                    return;
                }
                file = new File(filePath);
                downloadedBytes = 0;
                // Resume only when notified; otherwise the stale file is recreated empty and the
                // offset stays 0.
                if (file.exists()) {
                    if (notified) {
                        downloadedBytes = file.length();
                    } else {
                        file.delete();
                        file.createNewFile();
                    }
                }
                accessFile = new RandomAccessFile(file, "rw");
                url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setAllowUserInteraction(true);
                connection.setRequestMethod("GET");
                connection.setReadTimeout(4000);
                // For example, 5000 bytes on disk gives "bytes=5000-".
                connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                connection.setRequestProperty("referer", "https://media.example/");
                connection.setRequestProperty("Origin", "https://media.example");
                responseCode = connection.getResponseCode();

                // 206 returns the requested range; 200 means the server sent the whole file, so
                // the file is truncated and the offset reset to 0.
                if (responseCode == 206 || responseCode == 200) {
                    if (responseCode == 200) {
                        downloadedBytes = 0;
                        accessFile.setLength(0);
                    }
                    // Example: offset 5000 plus Content-Length 15000 gives 20000. If the length is
                    // unknown, getContentLength returns -1, and completion then comes only from
                    // end of stream below.
                    totalBytes = downloadedBytes + connection.getContentLength();
                    long freeSpace = BitmapFileUtils.getAvailableSpace();
                    if (freeSpace < totalBytes) {
                        ToastUtils.showToastDefault("SD卡剩余空间不足!");
                        return;
                    }
                    // Nothing left to fetch, as with a 206 response whose Content-Length is 0.
                    if (downloadedBytes == totalBytes) {
                        state = STATE_COMPLETED;
                        return;
                    }
                    is = connection.getInputStream();
                    // Writing starts at the offset so new bytes follow the existing partial data.
                    accessFile.seek(downloadedBytes);
                    byte[] buf = new byte[1024 * 100];
                    int len;
                    long currentLength = downloadedBytes;
                    long lastLength = downloadedBytes;

                    do {
                        len = is.read(buf);
                        if (len == -1) {
                            // End of stream with a known length before reaching totalBytes leaves
                            // STATE_DOWNLOADING, so the retry resumes from the new file length.
                            if (connection.getContentLength() < 0) {
                                state = STATE_COMPLETED;
                            }
                            break;
                        }
                        accessFile.write(buf, 0, len);
                        currentLength += len;
                        downloadedBytes = currentLength;

                        // Progress is published at the end or once more than 2% arrived since the
                        // last update: with totalBytes 20000 that means over 400 bytes; 10000 of
                        // 20000 publishes (int)(50 + 0.5) = 50.
                        if (currentLength == totalBytes
                                || ((currentLength - lastLength) * 100.0f / totalBytes + 0.5f) > 2.5f) {
                            //更新进度
                            publishProgress((int) (currentLength * 100.0f / totalBytes + 0.5f));
                            lastLength = currentLength;
                        }
                        if (totalBytes == currentLength) {
                            state = STATE_COMPLETED;
                        }
                    } while (state == STATE_DOWNLOADING);
                } else if (responseCode == 416) {
                    // 416 means the requested range is past the end of the file; the partial file
                    // is deleted, so the next attempt finds no file and starts at 0.
                    state = STATE_ERROR;
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                //下载失败，由重试逻辑处理
            } finally {
                // Runs on every path, including the early returns, so the stream, file and
                // connection are released before a retry reopens them.
                IoUtil.closeQuietly(is);
                IoUtil.closeQuietly(accessFile);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

    }

}
