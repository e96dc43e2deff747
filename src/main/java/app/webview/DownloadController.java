/*
 * Runs one file download at a time for a WebView and shows its progress and controls in a single
 * notification. onDownloadStart registers the inner receiver, creates the task in the app's
 * external "download" directory and attaches a callback that sets downloadState and rewrites the
 * shared builder before reposting under NOTIFICATION_ID. Tapping or dismissing the notification
 * sends DOWNLOAD_STATE_ACTION or DELETE_ACTION back to the receiver, which reads downloadState to
 * pause, resume, retry, open the file or cancel. A request that arrives while a task is unfinished
 * only reposts the notification.
 */
package app.webview;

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
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.util.ToastUtils;

import java.io.File;

import okhttp3.Response;

import app.download2.DownloadCallback;
import app.download2.HttpCall;

import androidx.core.app.NotificationManagerCompat;

public final class DownloadController implements DownloadListener {

    /**
     * Every post uses this one ID, so each update replaces the previous notification instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 512;

    public static final String DOWNLOAD_STATE_ACTION = "ACTION_NOTIFICATION_DOWNLOAD_STATE";
    public static final String DELETE_ACTION = "ACTION_NOTIFICATION_DELETE";

    /**
     * Values of downloadState that the receiver switches on; STATE_PAUSED is set while the
     * transfer is running, so a tap in that state pauses it.
     */
    public static final int STATE_PAUSED = 401;
    public static final int STATE_RESUMABLE = 402;
    public static final int STATE_FAILED = 403;
    public static final int STATE_COMPLETE = 404;

    public final Context context;

    public HttpCall downloadTask;
    public File downloadedFile;

    /**
     * Created and registered lazily by onDownloadStart, then unregistered after completion or
     * dismissal; receiverRegistered tracks which applies so it is never registered twice.
     */
    public DownloadReceiver receiver;
    public final NotificationManagerCompat notificationManager;
    public final NotificationCompat.Builder builder;
    public boolean receiverRegistered;
    /**
     * Starts at 0, which matches no case in the receiver, so a tap before any callback has run
     * does nothing.
     */
    public int downloadState;


    public final void openFile(@NonNull File file) {
        // A missing file is silently ignored, so a tap after the file is removed does nothing.
        if (file.exists()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            // The extension comes from the file's URI; if it maps to no MIME type, the fallback
            // below treats the file as an APK.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);  //根据后缀名得到类型
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".webview.download", file);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, mimeType == null ? "application/vnd.android.package-archive" : mimeType);
            // FLAG_ACTIVITY_NEW_TASK, added above, is needed because the context may not be an
            // Activity.
            context.startActivity(intent);
        }
    }

    public DownloadController(@NonNull Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        builder = new NotificationCompat.Builder(context, "qf_push_channel_id");
        // On Android O and later a notification is not shown unless its channel exists, and this
        // channel ID must match the one given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = new NotificationChannel("qf_push_channel_id",
                        "QF_LIVE", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
        }
        // 设置通知小ICON
        builder.setSmallIcon(com.sohu.qianfan.base.R.drawable.jpush_notification_icon);
        PackageManager packageManager = context.getPackageManager();

        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // If the app icon is not a BitmapDrawable, the cast throws and the catch leaves the
            // notification without a large icon.
            builder.setLargeIcon(((BitmapDrawable) info.loadIcon(packageManager)).getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent downloadIntent = new Intent();
        downloadIntent.setAction(DOWNLOAD_STATE_ACTION);
        // Both broadcasts use request code 0, but their intents carry different actions, so they
        // stay distinct PendingIntents.
        PendingIntent downloaded = PendingIntent.getBroadcast(context, 0, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent deleteIntent = new Intent();
        deleteIntent.setAction(DELETE_ACTION);
        PendingIntent deleted = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(downloaded);
        builder.setDeleteIntent(deleted);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The receiver must be listening before any notification is posted, or its tap and delete
        // broadcasts would go unheard.
        if (!receiverRegistered) {
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DOWNLOAD_STATE_ACTION);
            filter.addAction(DELETE_ACTION);
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }

        // Only one task may exist; a second request leaves the running task untouched and just
        // reposts the current notification.
        if (downloadTask != null && !downloadTask.isDone()) {
            ToastUtils.showToastDefault("等待上一个任务结束");
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            final File dir = context.getExternalFilesDir("download");
            // The directory is null when external storage is unavailable; the state becomes
            // STATE_FAILED, but with no task yet created, a tap has nothing to retry.
            if (dir == null) {
                downloadState = STATE_FAILED;
                builder.setContentText("下载失败,点击重试!");
                Notification notification = builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(NOTIFICATION_ID, notification);
            } else {
                // 文件下载
                downloadTask = HttpCall.create(url, dir).setEnabled(false);
                downloadTask.addCallback(new DownloadCallback() {

                    @Override
                    public boolean onExistingFile(@NonNull String filename, long totalBytes) {
                        // Marks the task as running, so the next tap pauses it, and shows the file
                        // name as the title of every later update.
                        downloadState = STATE_PAUSED;
                        builder.setContentTitle(filename);
                        notificationManager.notify(NOTIFICATION_ID, builder.build());
                        return super.onExistingFile(filename, totalBytes);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        builder.setContentText("点击暂停下载");
                        builder.setProgress(100, 0, false);
                        Notification notification = builder.build();
                        // Assigning flags replaces whatever the builder set, and FLAG_NO_CLEAR
                        // keeps a running download from being swiped away.
                        notification.flags = Notification.FLAG_NO_CLEAR;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }

                    @Override
                    public void onPause() {
                        super.onPause();
                        // Moving to STATE_RESUMABLE makes the next tap resume, and auto-cancel
                        // lets the user dismiss the paused notification.
                        downloadState = STATE_RESUMABLE;
                        builder.setContentText("点击继续下载");
                        Notification notification = builder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }

                    @Override
                    public void onResume() {
                        super.onResume();
                        downloadState = STATE_PAUSED;
                        builder.setContentText("点击暂停下载");
                        Notification notification = builder.build();
                        notification.flags = Notification.FLAG_NO_CLEAR;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }

                    @Override
                    public void onSuccess(@NonNull File file) throws Exception {
                        super.onSuccess(file);
                        downloadState = STATE_COMPLETE;
                        // The file is kept so a later tap in STATE_COMPLETE can open it again; it
                        // is also opened right away.
                        downloadedFile = file;
                        builder.setProgress(100, 100, false);
                        builder.setContentText("下载完成,点击安装!");
                        Notification notification = builder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                        openFile(downloadedFile);
                    }

                    @Override
                    public void onProgress(long totalBytes, long remainBytes, long progress, int percent) throws Exception {
                        super.onProgress(totalBytes, remainBytes, progress, percent);
                        // percent serves as both text and bar value against a max of 100; for
                        // example 37 gives "37% ," plus the pause hint and a bar at 37 of 100.
                        builder.setContentText(percent + "% ," + "点击暂停下载");
                        builder.setProgress(100, percent, false);
                        Notification notification = builder.build();
                        notification.flags = Notification.FLAG_NO_CLEAR;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }

                    @Override
                    public void onDownloadError(@NonNull Throwable t, @Nullable Response response) {
                        super.onDownloadError(t, response);
                        // After STATE_FAILED, a tap reschedules the same task instead of creating
                        // a new one.
                        downloadState = STATE_FAILED;
                        builder.setContentText("下载失败,点击重试!");
                        Notification notification = builder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                }, false);
            }
        }
    }

    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 此处是一个状态机
            if (TextUtils.equals(intent.getAction(), DOWNLOAD_STATE_ACTION)) {
                // Each tap acts on the state left by the latest callback, so the same notification
                // means pause, resume, retry or open at different times.
                switch (downloadState) {
                    case STATE_COMPLETE:
                        openFile(downloadedFile);
                        // Unregistering here and resetting the flag lets the next onDownloadStart
                        // register a fresh receiver.
                        DownloadController.this.context.unregisterReceiver(receiver);
                        receiverRegistered = false;
                        break;
                    case STATE_FAILED:
                        if (downloadTask != null) {
                            downloadTask.schedule(false);
                        }
                        break;
                    case STATE_RESUMABLE:
                        downloadTask.resume();
                        break;
                    case STATE_PAUSED:
                        downloadTask.pause();
                        break;
                }
            } else if (TextUtils.equals(intent.getAction(), DELETE_ACTION)) {
                // Dismissing the notification cancels any task and unregisters the receiver, so
                // the controller can start over on the next request.
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
                DownloadController.this.context.unregisterReceiver(receiver);
                receiverRegistered = false;
            }

        }
    }

}
