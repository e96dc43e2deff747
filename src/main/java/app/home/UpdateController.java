/*
 * Shows an update dialog built from values stored in AppPrefs and acts on the user's answer.
 * checkAndDownloadUpdate runs a chain of early returns and then opens the dialog. Confirming
 * installs a matching APK already at the update path or starts a download. Cancelling may return
 * to home and prepares the path for a silent background download. isValidApk accepts a file only
 * if it is an archive of this same package signed with the same set of signatures as the installed
 * app.
 */
package app.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.dialog.UpdateDialog;
import util.ActivityStack;
import app.util.AppPrefs;
import com.sohu.qianfan.utils.DateUtils;
import app.util2.AppUtils;
import app.util2.BitmapFileUtils;
import app.util2.StoragePaths;

import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.service.SilentUpdateDownloadService;
import com.sohu.qianfan.service.UpdateDownloadService;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateController {
    public HomePageActivity activity;
    public UpdateDialog downloadTask;
    /**
     * Set when the dialog is shown and not cleared in this class, so each controller shows at most
     * one dialog.
     */
    public boolean downloading = false;
    public int updateMode = 0;

    public UpdateController(@NonNull HomePageActivity activity) {
        this.activity = activity;
    }

    public void checkAndDownloadUpdate() {
        // Checks in order: dialog already shown, already shown today, stored version not newer;
        // any hit returns without showing.
        if (downloading) {
            return;
        }
        if (AppPrefs.isVersionShownToday()) {
            return;
        }
        if (!AppPrefs.isStoredVersionNewer()) {
            return;
        }
        updateMode = AppPrefs.getUpdateLevel(); // 1 强制更新
        // Only non-forced modes record today's date, so a forced update is offered again on every
        // check.
        if (updateMode != 1) {
            AppPrefs.saveVersionShownTime(DateUtils.formatTodayCompact()); // 每日更新
        }

        downloading = true;
        downloadTask = new UpdateDialog(activity, AppPrefs.getVersionName(), AppPrefs.getFileSize(), AppPrefs.getUpdateContent(), updateMode);
        downloadTask.show();
        downloadTask.setListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onConfirm() {
                AppPrefs.clearUpdateDialog();
                try {
                    // A forced update keeps the dialog open after confirming.
                    if (updateMode != 1) {
                        downloadTask.dismiss();
                    }
                    String url = AppPrefs.getUpdateUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The same path that ensureDownloadDir prepares, with the file name taken from
                    // the URL.
                    String path = StoragePaths.getUpdatePath() + BitmapFileUtils.getFileName(url);
                    File file = new File(path);
                    if (isValidApk(file)) {//文件存在，直接安装
                        AppUtils.installApk(activity, path);
                    } else {//文件已损坏或不存在，重新下载
                        UpdateDownloadService.startDownload(activity, url);
                    }
                } catch (Exception e) {
                    // Any failure while preparing the install or the download is only logged.
                    Log.e("UpdateController", "update confirm failed", e);
                }
            }

            @Override
            public void onCancel() {
                downloadTask.dismiss();
                // Declining a forced update also calls ActivityStack's returnToHome.
                if (updateMode == 1) {
                    ActivityStack.getInstance().returnToHome();
                }
                ensureDownloadDir();
            }
        });
    }


    /**
     * 创建APK的下载路径并启动静默下载
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void ensureDownloadDir() {
        int version = Build.VERSION.SDK_INT;
        String url = AppPrefs.getUpdateUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String dirPath = StoragePaths.getUpdatePath() + BitmapFileUtils.getFileName(url);
        File file = new File(dirPath);
        boolean available = false;
        // The parent directory is created and the silent download started only when the file is
        // absent and storage write permission is granted; that permission is checked from API 23
        // on.
        if (version >= Build.VERSION_CODES.M) {
            int checkResult = activity.getPackageManager()
                    .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName());
            available = checkResult == PackageManager.PERMISSION_GRANTED;

        }
        if (!file.exists() && available) {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            SilentUpdateDownloadService.startSilentDownload(activity);
        }
    }

    /**
     * 校验下载的apk是否完整，且包名和签名与当前应用一致
     *
     * @param apkFile 本地apk文件
     * @return true：文件完整且签名一致
     */
    public final boolean isValidApk(@NonNull File apkFile) {
        // Any exception while reading the archive or the installed package leaves the result
        // false.
        boolean ret = false;
        if (apkFile.exists()) {
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(apkFile.getPath(),
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                if (info != null && activity.getPackageName().equals(info.packageName)) {
                    PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                    ret = installed != null && hasSameSignatures(info.signatures, installed.signatures);
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    private static boolean hasSameSignatures(Signature[] a, Signature[] b) {
        // Missing or empty signature arrays never match. Otherwise the arrays are compared as
        // sets, so order and repeats do not matter: {A, B} matches {B, A}.
        if (a == null || b == null || a.length == 0 || b.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
    }
}
