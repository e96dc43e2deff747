/*
 * Handles WebView download requests by fetching the file with an HttpCall into the app's external
 * "download" directory and showing its progress in a single notification. The DownloadCallback
 * updates the shared builder and sets downloadState, which records what the next tap on the
 * notification should do. NotificationReceiver reads downloadState to pause, resume, retry or open
 * the file, and it cancels the task when the notification is dismissed. The receiver is registered
 * on the first onDownloadStart and unregistered on the completed-tap or delete paths, with
 * receiverRegistered tracking which case holds.
 */
package com.sohu.qianfan.base.view.webapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;

import app.download2.DownloadCallback;
import app.download2.HttpCall;

import java.io.File;

import okhttp3.Response;

/**
 * webView下载监听回调
 */

public final class QFWebViewDownload implements DownloadListener {

    /**
     * 推送通道
     */
    private static final String CHANNEL_INTENT_FILTER = "qf_push_channel_id";

    /**
     * These two actions are used both by the PendingIntents built in the constructor and by the
     * receiver's IntentFilter, so they must stay identical in both places.
     */
    private static final String ACTION_DOWNLOAD_STATE = "ACTION_NOTIFICATION_DOWNLOAD_STATE";
    private static final String ACTION_DELETE_NOTIFICATION = "ACTION_NOTIFICATION_DELETE";

    /**
     * Every notify call uses this one id, so each update replaces the same notification instead of
     * adding a new one.
     */
    private static final int NOTIFICATION_ID = 512;


    /**
     * These values name what the next tap will do, not the current state. While the download runs,
     * STATE_PAUSED makes a tap pause it, and after a pause, STATE_RESUMED makes a tap resume it.
     * The field starts at 0, which matches no case in the receiver's switch.
     */
    private static final int STATE_PAUSED = 401;
    private static final int STATE_RESUMED = 402;
    private static final int STATE_FAILED = 403;
    private static final int STATE_COMPLETED = 404;

    private final Context context;
    private final NotificationManagerCompat notificationManager;
    /**
     * One builder is shared by all callbacks, so a title, text or progress set in one update
     * carries into every later build until it is overwritten.
     */
    private final NotificationCompat.Builder notificationBuilder;
    /**
     * 文件下载状态
     */
    private int downloadState;
    /**
     * 文件下载 task
     */
    private HttpCall downloadTask;
    /**
     * 下载的文件
     */
    private File downloadedFile;


    /**
     * Sets up the channel, the icons and the tap and delete broadcasts once, so the callbacks only
     * change the title, progress and flags.
     */
    public QFWebViewDownload(@NonNull Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(this.context);
        // The channel id given here must match the NotificationChannel created below, or the
        // notification will not show on Android O and later.
        this.notificationBuilder = new NotificationCompat.Builder(this.context, CHANNEL_INTENT_FILTER);
        //通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification needs an existing channel. Creating a channel
            // again with the same id does not add a second one.
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_INTENT_FILTER, "QF_LIVE", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
        // A small icon is required, and building the notification fails without one.
        this.notificationBuilder.setSmallIcon(R.drawable.jpush_notification_icon);

        PackageManager pm = this.context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(this.context.getPackageName(), 0);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) appInfo.loadIcon(pm);
            // Uses the app's launcher icon as the large icon. If the package lookup fails, the
            // notification is shown without one.
            this.notificationBuilder.setLargeIcon(bitmapDrawable.getBitmap());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_DOWNLOAD_STATE);
        // A tap sends ACTION_DOWNLOAD_STATE to NotificationReceiver. FLAG_UPDATE_CURRENT keeps a
        // single PendingIntent for this action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent intent_delete = new Intent();
        intent_delete.setAction(ACTION_DELETE_NOTIFICATION);
        // Both PendingIntents use request code 0, but their actions differ, so the system keeps
        // them as separate PendingIntents.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this.context, 0, intent_delete, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDeleteIntent(deletePendingIntent);
    }

    /**
     * notifylction 广播没有 unRegister 所以需要 complete/delete 的时候自行处理
     */
    private boolean receiverRegistered;
    /**
     * The same instance is kept so that unregisterReceiver receives the object that was
     * registered.
     */
    private NotificationReceiver downloadReceiver;

    /**
     * Each WebView download request comes here. It registers the receiver if needed, refuses to
     * start while another task is still running, and otherwise creates a task whose callback
     * drives the notification.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        //registerReceiver
        if (!receiverRegistered) {
            downloadReceiver = new NotificationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DOWNLOAD_STATE);
            intentFilter.addAction(ACTION_DELETE_NOTIFICATION);
            // The receiver is registered on the constructor's context, so the instance must stay
            // alive until the receiver is unregistered.
            context.registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }
        //task state
        if (downloadTask != null && !downloadTask.isDone()) {
            // A second URL that arrives while a task is still running is dropped. Only the current
            // notification is posted again.
            ToastUtil.show("等待上一个任务结束");
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            return;
        }
        //安装目录
        File externalFilesDir = context.getExternalFilesDir("download");
        // getExternalFilesDir returns null when shared storage is unavailable, so no task is
        // created.
        if (externalFilesDir == null) {
            this.downloadState = STATE_FAILED;
            notificationBuilder.setContentTitle("下载失败,点击重试!");
            Notification build = notificationBuilder.build();
            // Assigning the flags replaces them instead of adding to them, so any ongoing flag is
            // cleared and the notification can be dismissed.
            build.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_ID, build);
            return;
        }

        //装载 task
        this.downloadTask = HttpCall.create(url, externalFilesDir)
                .setEnabled(false);
        this.downloadTask.addCallback(new DownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                notificationBuilder.setContentTitle("点击暂停下载");
                notificationBuilder.setProgress(100, 0, false);
                Notification notification = notificationBuilder.build();
                // FLAG_ONGOING_EVENT stops the user from swiping the notification away while the
                // download runs, so the delete broadcast cannot fire mid-transfer.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }

            @Override
            public boolean onExistingFile(@NonNull String path, long length) {
                // Marks the task as running, so a tap pauses it, and shows the existing file's
                // path as the content text. Whether the existing file is reused is left to the
                // superclass.
                downloadState = STATE_PAUSED;
                notificationBuilder.setContentText(path);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                return super.onExistingFile(path, length);
            }

            @Override
            public void onPause() {
                super.onPause();
                // After a pause, the next tap must resume, so the state changes to STATE_RESUMED.
                downloadState = STATE_RESUMED;
                notificationBuilder.setContentTitle("点击继续下载");
                Notification notification = notificationBuilder.build();
                // A paused notification can be dismissed, and dismissing it cancels the task
                // through the delete broadcast.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }

            @Override
            public void onResume() {
                super.onResume();
                downloadState = STATE_PAUSED;
                notificationBuilder.setContentTitle("点击暂停下载");
                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }

            @Override
            public void onProgress(long downloaded, long totalSize, long downloadSpeed, int progress) throws Exception {
                super.onProgress(downloaded, totalSize, downloadSpeed, progress);
                // For example, progress 42 gives the title "42% ,点击暂停下载" and a bar filled 42 of
                // 100.
                notificationBuilder.setContentTitle(progress + "% ,点击暂停下载");
                notificationBuilder.setProgress(100, progress, false);
                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }

            @Override
            public void onSuccess(@NonNull File file) throws Exception {
                super.onSuccess(file);

                downloadState = STATE_COMPLETED;
                // The file is kept so that a later tap in the completed state can open it again.
                downloadedFile = file;
                notificationBuilder.setProgress(100, 100, false);
                notificationBuilder.setContentTitle("下载完成,点击安装!");
                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(NOTIFICATION_ID, notification);

                // Opens the file as soon as the download finishes, before any tap.
                openFile(downloadedFile);
            }

            @Override
            public void onDownloadError(@NonNull Throwable throwable, @Nullable Response response) {
                super.onDownloadError(throwable, response);
                downloadState = STATE_FAILED;
                notificationBuilder.setContentTitle("下载失败,点击重试!");
                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }, false);
    }

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.equals handles a null action without throwing.
            if (TextUtils.equals(intent.getAction(), ACTION_DOWNLOAD_STATE)) {
                switch (downloadState) {
                    case STATE_PAUSED:
                        downloadTask.pause();
                        break;
                    case STATE_RESUMED:
                        downloadTask.resume();
                        break;
                    case STATE_COMPLETED:
                        openFile(downloadedFile);
                        //撤销监听
                        QFWebViewDownload.this.context.unregisterReceiver(downloadReceiver);
                        receiverRegistered = false;
                        break;
                    case STATE_FAILED:
                        // A retry reschedules the same HttpCall instead of creating a new task.
                        downloadTask.schedule(false);
                        break;
                }
            } else if (TextUtils.equals(intent.getAction(), ACTION_DELETE_NOTIFICATION)) {
                // A dismissed notification cancels the task, whatever state it is in.
                downloadTask.cancel();
                //撤销监听
                QFWebViewDownload.this.context.unregisterReceiver(downloadReceiver);
                receiverRegistered = false;
            }
        }
    }

    /**
     * Does nothing if the file no longer exists. Otherwise it asks the system to open the file
     * with an app chosen by its MIME type.
     */
    private void openFile(@NonNull File file) {
        if (file.exists()) {
            Intent intent = new Intent();
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The extension comes from the file URI. For example, ".../app.apk" gives "apk", which
            // is then looked up in MimeTypeMap.
            String fileName = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".webview.download", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }

            // If the extension has no known MIME type, the file is treated as an APK so the
            // installer handles it.
            intent.setDataAndType(uri, type == null ? "application/vnd.android.package-archive" : type);
            context.startActivity(intent);
        }
    }
}
